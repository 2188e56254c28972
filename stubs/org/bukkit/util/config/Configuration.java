// Stand-in for the host's Bukkit API.
package org.bukkit.util.config;

import java.io.*;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class Configuration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<>();
	private String header;

	public Configuration(File file) { this.file = file; }

	@SuppressWarnings("unchecked")
	public void load() {
		root = new LinkedHashMap<>();
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			Object yaml = new Yaml().load(in);
			if (yaml instanceof Map) root = (Map<String, Object>) yaml;
		} catch (IOException e) {
			// a missing file loads as empty
		}
	}

	public boolean save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Bukkit's save creates missing parent folders first; here a missing parent folder makes
		// save return false.
		try (Writer out = Files.newBufferedWriter(file.toPath())) {
			if (header != null) out.write(header + "\n");
			new Yaml(options).dump(root, out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void setHeader(String header) { this.header = header; }

	public Map<String, Object> getAll() {
		Map<String, Object> all = new LinkedHashMap<>();
		collect("", root, all);
		return all;
	}

	private static void collect(String prefix, Map<?, ?> map, Map<String, Object> all) {
		for (Map.Entry<?, ?> e : map.entrySet()) {
			if (e.getValue() instanceof Map) collect(prefix + e.getKey() + ".", (Map<?, ?>) e.getValue(), all);
			else all.put(prefix + e.getKey(), e.getValue());
		}
	}

	@SuppressWarnings("unchecked")
	public void setProperty(String path, Object value) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) map.put(keys[i], new LinkedHashMap<>());
			map = (Map<String, Object>) map.get(keys[i]);
		}
		map.put(keys[keys.length - 1], value);
	}

	public Object getProperty(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = getProperty(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}
}
