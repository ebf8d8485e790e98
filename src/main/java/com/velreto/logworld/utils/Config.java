/*
 * Binds a YAML file to a subclass's public fields: init copies each file key that names a field
 * onto it, then rewrites the file from every field, so absent keys are added with their initial
 * values. CONFIG_FILE and CONFIG_HEADER must be set before init.
 */
package com.velreto.logworld.utils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Each public field of a subclass is a key of CONFIG_FILE, read when present and written back.
 */
public abstract class Config {
	protected File CONFIG_FILE;
	protected String CONFIG_HEADER;

	public void init() throws IOException, IllegalAccessException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Yaml yaml = new Yaml(options);
		Map<String, Object> loaded = null;
		// An empty file loads as null, which is treated like a missing file.
		if(CONFIG_FILE.exists()){
			try(Reader reader = new FileReader(CONFIG_FILE)){
				loaded = yaml.load(reader);
			}
		}
		// Only field names are written back, so file keys that match no field are dropped.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for(Field field : getClass().getFields()){
			if(loaded != null && loaded.containsKey(field.getName())){
				field.set(this, loaded.get(field.getName()));
			}
			values.put(field.getName(), field.get(this));
		}
		CONFIG_FILE.getParentFile().mkdirs();
		try(Writer writer = new FileWriter(CONFIG_FILE)){
			// A header "a\nb" is written as "# a\n# b".
			writer.write("# " + CONFIG_HEADER.replace("\n", "\n# ") + "\n");
			yaml.dump(values, writer);
		}
	}
}
