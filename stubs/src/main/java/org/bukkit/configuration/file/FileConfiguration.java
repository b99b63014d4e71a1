// Stand-in for the Bukkit API's YAML configuration: dotted paths into nested maps, with defaults behind the values.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> root;
	private final FileConfiguration defaults;
	private final Options options = new Options();

	/** Reads the YAML in stream (none when it is null) over the given defaults, which may be null. */
	public FileConfiguration(InputStream stream, FileConfiguration defaults) throws IOException {
		Map<String, Object> values = null;
		if (stream != null) {
			try (InputStream in = stream) {
				values = new Yaml().load(in);
			}
		}
		this.root = values == null ? new LinkedHashMap<>() : values;
		this.defaults = defaults;
	}

	public static FileConfiguration load(File file, FileConfiguration defaults) throws IOException {
		return new FileConfiguration(file.exists() ? new FileInputStream(file) : null, defaults);
	}

	public Options options() {
		return options;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String path, boolean create) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1 && map != null; i++) {
			if (create && !(map.get(keys[i]) instanceof Map)) {
				map.put(keys[i], new LinkedHashMap<String, Object>());
			}
			Object next = map.get(keys[i]);
			map = next instanceof Map ? (Map<String, Object>) next : null;
		}
		return map;
	}

	private static String lastKey(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public Object get(String path) {
		Map<String, Object> map = section(path, false);
		Object value = map == null ? null : map.get(lastKey(path));
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public void set(String path, Object value) {
		Map<String, Object> map = section(path, true);
		if (value == null) {
			map.remove(lastKey(path));
		} else {
			map.put(lastKey(path), value);
		}
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/** The list itself, not a copy, so that what is added to it is saved; raw, as the plug-in adds strings to it. */
	@SuppressWarnings("rawtypes")
	public List getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List) value : null;
	}

	public List<String> getStringList(String path) {
		List<String> strings = new ArrayList<>();
		List<?> list = getList(path);
		if (list != null) {
			for (Object value : list) {
				strings.add(String.valueOf(value));
			}
		}
		return strings;
	}

	/** Writes the values, with every missing top-level default first copied in when options().copyDefaults(true). */
	public void save(File file) throws IOException {
		if (options.copyDefaults && defaults != null) {
			defaults.root.forEach(root::putIfAbsent);
		}
		file.getParentFile().mkdirs();
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file)) {
			new Yaml(dumper).dump(root, out);
		}
	}

	public static class Options {

		private boolean copyDefaults;

		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}
}
