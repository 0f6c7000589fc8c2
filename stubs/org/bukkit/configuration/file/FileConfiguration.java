// Stand-in for the Bukkit API's FileConfiguration: top-level keys of a YAML file, read and written
// through snakeyaml, with defaults for the keys that the file lacks.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * A value that is not a number gives 0 even when a default exists, where Bukkit falls back to
	 * the default's number.
	 */
	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (get(path) instanceof List) {
			for (Object item : (List<?>) get(path)) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public void load(File file) throws IOException {
		try (InputStream stream = new FileInputStream(file)) {
			putAll(values, stream);
		}
	}

	public void loadDefaults(InputStream stream) {
		putAll(defaults, stream);
	}

	// With copyDefaults(true) the defaults are written too, under the file's own values.
	public void save(File file) throws IOException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (options.copyDefaults()) {
			map.putAll(defaults);
		}
		map.putAll(values);
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(dumperOptions).dump(map));
	}

	/**
	 * Paths are plain top-level keys here, so "a.b" is not split into sections as Bukkit does.
	 */
	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	private static void putAll(Map<String, Object> map, InputStream stream) {
		Map<String, Object> loaded = new Yaml().load(stream);
		if (loaded != null) {
			map.putAll(loaded);
		}
	}
}
