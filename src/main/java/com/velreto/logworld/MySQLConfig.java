package com.velreto.logworld;

import com.velreto.logworld.utils.Config;

import java.io.File;

import org.bukkit.plugin.Plugin;

public class MySQLConfig extends Config {
	public MySQLConfig(Plugin plugin){
		CONFIG_FILE = new File(plugin.getDataFolder(), "mysql.yml");
		CONFIG_HEADER = "##################################################### #";
		CONFIG_HEADER += "\n                  LogWorld MySQL                      #";
		CONFIG_HEADER += "\n See http://dev.bukkit.org/bukkit-plugins/log-world   #";
		CONFIG_HEADER += "\n              for more informations.                  #";
		CONFIG_HEADER += "\n##################################################### #";
	}

	public String MySQL_Host = "localhost";
        public Integer MySQL_Port = 3306;
        public String MySQL_DataBase = "database";
	/**
	 * User and password are passed to DriverManager separately, not as part of the URL.
	 */
	public String MySQL_User = "user";
	public String MySQL_Password = "password";
}
