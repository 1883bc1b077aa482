/*
 * Loads every dictionary from a classpath text file once, in the constructor, into a map from
 * dictionary key to its entry lines, and answers all lookups from that map.
 */
package com.obvario.core.service.impl;

import com.obvario.core.service.EnumService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

/**
 * 数据字典服务，字典数据来自类路径下的dictionary.txt（UTF-8）：
 * [字典键] 一行，其后每行一个"code:name"，#开头为注释。
 */
@Service
public class EnumServiceImpl implements EnumService {

	private final Map<String, List<String>> dictionaries = new HashMap<String, List<String>>();

	public EnumServiceImpl() throws IOException {
		// Reading happens in the constructor, so a missing or unreadable file makes bean creation
		// fail with an IOException.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new ClassPathResource("dictionary.txt").getInputStream(), "UTF-8"));
		try {
			// Stays null until the first [key] header, so lines before any header are dropped.
			List<String> entries = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// A repeated header replaces the earlier list, so only the last block under a key
				// survives.
				if (line.startsWith("[") && line.endsWith("]")) {
					entries = new ArrayList<String>();
					// The key is trimmed inside the brackets, so "[ sex ]" registers sex.
					dictionaries.put(line.substring(1, line.length() - 1).trim(), entries);
				} else if (entries != null) {
					entries.add(line);
				}
			}
		} finally {
			reader.close();
		}
	}

	public List<String> getEnum(String key) {
		List<String> entries = dictionaries.get(key);
		// Returns a copy, so callers can change it without touching the cached dictionary.
		return entries == null ? new ArrayList<String>(0) : new ArrayList<String>(entries);
	}

	public String getDescByValue(String key, Object value) {
		if (value == null) {
			return null;
		}
		// Compares by toString, so Integer 1 matches code "1".
		String code = value.toString();
		for (String entry : getEnum(key)) {
			int i = entry.indexOf(':');
			// Splits at the first colon, so "1:Male:x" gives the name "Male:x"; entries without a
			// colon never match.
			if (i >= 0 && entry.substring(0, i).equals(code)) {
				return entry.substring(i + 1);
			}
		}
		return null;
	}
}
