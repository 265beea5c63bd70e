package com.yi.lib.parse;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.yi.lib.exception.ParseException;
import com.yi.lib.response.IResponse;

public class JsonParser {

	/**
	 * Fills target from the JSON object (public fields by name, setters by their @JSONField name)
	 * and returns it. Returns null for a null or blank source.
	 */
	public static IResponse parse(String json, IResponse target) throws ParseException {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			DefaultJSONParser parser = new DefaultJSONParser(json);
			parser.parseObject(target);
			parser.close();
			return target;
		} catch (RuntimeException e) {
			throw new ParseException(e.getMessage(), e);
		}
	}
}
