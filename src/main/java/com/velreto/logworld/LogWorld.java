/*
 * Bukkit plugin that watches players right-clicking blocks while holding items listed in the
 * configuration, blocks the items marked as forbidden, and reports each such use to online
 * operators, the console, and either a MySQL table or a log file. onEnable loads the configuration
 * and drops item names that match no Material. When MySQL is enabled it opens one connection,
 * whose Statement is kept in a field and reused for every insert until onDisable closes it. The
 * listener is registered only after setup succeeds, so an earlier failure leaves the plugin
 * disabled and handling no events.
 */
package com.velreto.logworld;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class LogWorld extends JavaPlugin implements Listener {
      private MySQLConfig mysql;
      private LogWorldConfig config;
      /**
       * Set only when MySQL is enabled; its connection serves every prepared insert and is the one
       * closed in onDisable.
       */
      private Statement stat;
      /**
       * Copied from the config once at enable, so the handler's choice of storage stays fixed
       * until the plugin is reloaded.
       */
      private boolean UseMySQL;
      
      public void onEnable(){
            try {
                  config = new LogWorldConfig(this);
                  // init runs before any config field is read below, so the material check and
                  // UseMySQL both see its result.
                  config.init();
                  // Iterate over a copy so unknown materials can be removed from the map.
                  for(String material : new ArrayList<String>(config.Items.keySet())){
                        // A name that Material.getMaterial does not recognise could never match a
                        // held item's type name, so it is dropped and reported in red on the
                        // console.
                        if(Material.getMaterial(material) == null){
                              config.Items.remove(material);
                              Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[LogWorld] The material '" + material + "' was not found. It has been removed.");
                        }
                  }
                  UseMySQL = config.UseMySQL;
                  if(UseMySQL){
                        mysql = new MySQLConfig(this);
                        mysql.init();
                        // The URL is built from the mysql.yml values; with the defaults it points
                        // at localhost, port 3306, database "database".
                        Connection con = DriverManager.getConnection("jdbc:mysql://" + mysql.MySQL_Host + ":" + mysql.MySQL_Port + "/" + mysql.MySQL_DataBase, mysql.MySQL_User, mysql.MySQL_Password);
                        stat = con.createStatement();
                        // Every column is TINYTEXT, so the date and location are stored as the
                        // preformatted strings built in the handler.
                        stat.execute("CREATE TABLE IF NOT EXISTS LogWorld_logs(Player TINYTEXT, Date TINYTEXT, World TINYTEXT, Location TINYTEXT, Action TINYTEXT, ItemID TINYTEXT)");
                  }
                  // Registration comes last, so a failure anywhere above jumps to the catch before
                  // the handler can run.
                  getServer().getPluginManager().registerEvents(this, this);
            }catch(Exception ex){
                  ex.printStackTrace();
                  getServer().getPluginManager().disablePlugin(this);
            }
      }
      
      public void onDisable(){
            try {
                  // stat is null when MySQL is off or setup failed before it was created, and
                  // nothing is closed then.
                  if(stat != null) stat.getConnection().close();
            }catch(Exception ex){
                  ex.printStackTrace();
            }
      }
      
      @EventHandler
      private void onPlayerInteractEvent(PlayerInteractEvent event){
            // Only right clicks on a block are handled, which is why getClickedBlock can supply
            // the coordinates below.
            if(config.ListenRightClick && event.getAction() == Action.RIGHT_CLICK_BLOCK){
                  Block block = event.getClickedBlock();
                  Player player = event.getPlayer();
                  // A null lookup means the held item is not tracked; players with logworld.bypass
                  // skip both blocking and reporting.
                  if(config.Items.get(event.getPlayer().getItemInHand().getType().name()) != null && !(player.hasPermission("logworld.bypass"))){
                        try {
                              ItemStack item = player.getItemInHand();
                              // A false entry cancels the interaction, while a true entry lets it
                              // through. In both cases the use is still reported and logged below,
                              // so the default true entries are only logged.
                              if(!config.Items.get(item.getType().name())){
                                    event.setCancelled(true);
                                    player.sendMessage(ChatColor.RED + "[LogWorld] You can't use / place this item !");
                              }
                              if(config.TellOps){
                                    for(Player op : Bukkit.getServer().getOnlinePlayers()){
                                          if(op.isOp()){
                                                op.sendMessage(ChatColor.RED + "[LogWorld] '" + player.getName() + "' has used / placed some '" + item.getType().name() + "' in world '" + player.getWorld().getName() + "' at X : '" + block.getX() + "' Y : '" + block.getY() + "' Z : '" + block.getZ() +"' !");
                                          }
                                    }
                              }
                              if(config.TellConsole){
                                    // The trailing ANSI reset keeps the red colour from carrying
                                    // over into later console output.
                                    Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[LogWorld] '" + player.getName() + "' has used / placed some '" + item.getType().name() + "' in world '" + player.getWorld().getName() + "' at X : '" + block.getX() + "' Y : '" + block.getY() + "' Z : '" + block.getZ() +"' !" + "\u001B[0m");
                              }
                              if(UseMySQL){
                                    // A new PreparedStatement is made per event from the shared
                                    // connection and closed by try-with-resources.
                                    try(PreparedStatement insert = stat.getConnection().prepareStatement("INSERT INTO LogWorld_logs(Player, Date, World, Location, Action, ItemID) VALUES(?, ?, ?, ?, ?, ?)")){
                                          insert.setString(1, player.getName());
                                          insert.setString(2, date());
                                          insert.setString(3, player.getWorld().getName());
                                          insert.setString(4, "X : " + block.getX() + " Y : " + block.getY() + " Z : " + block.getZ());
                                          // This column always holds "Has used", even when the
                                          // interaction was cancelled above.
                                          insert.setString(5, "Has used");
                                          insert.setString(6, item.getType().name());
                                          insert.execute();
                                    }
                              }else{
                                    logToFile("[" + date() + "] [" + player.getName() + "] [" + player.getWorld().getName() + "] [X : " + block.getX() + " Y : " + block.getY() +  " Z : " + block.getZ() + "] [Has used / placed] [" + item.getType().name() + "]");
                              }
                        }catch(Exception ex){
                              ex.printStackTrace();
                        }
                  }
            }
      }
      
      public static String date(){
            // A new formatter is made on each call; its month-day-year, 24-hour pattern matches
            // the header line written by logToFile.
            return new SimpleDateFormat("MM-dd-yyyy HH:mm:ss").format(new Date());
      }
    
      public void logToFile(String message) throws IOException{
            File saveTo = new File(getDataFolder(), getDescription().getName() + " v" + getDescription().getVersion() + ".log");
            // On the first call the file is created and three header lines are written by
            // recursive calls, which find the file present and append directly, so the original
            // message lands after them.
            if (!saveTo.exists()){
                  saveTo.createNewFile();
                  logToFile(getDescription().getName() + " v" + getDescription().getVersion() + " Logs :");
                  logToFile("[MM-DD-YYYY HH:MM:SS] [Player] [World] [Location] [Action] [Item]");
                  logToFile("--------------------------------------------------------------------");
            }
            // The file is opened in append mode and closed on each call, so every line is written
            // at once and no writer is held between events.
            PrintWriter pw = new PrintWriter(new FileWriter(saveTo, true));
            pw.println(message);
            pw.flush();
            pw.close();
      }
}
