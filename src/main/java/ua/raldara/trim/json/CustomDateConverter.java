/*
 * Gson adapter that writes each Date as an ISO 8601 string and reads it back, with ISO8601Utils
 * doing the work in both directions.
 */
package ua.raldara.trim.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Dates as the server sends them: ISO 8601 text, written in UTC with milliseconds, for example
 * 2018-05-01T12:30:00.000Z.
 */
public class CustomDateConverter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // The true flag adds milliseconds. The instant is kept but shown in UTC, so 15:30 local
        // time at UTC+3 is written as 12:30:00.000Z.
        return new JsonPrimitive(ISO8601Utils.format(src, true));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String text = json.getAsString();
        try {
            return ISO8601Utils.parse(text, new ParsePosition(0));
        } catch (ParseException e) {
            // ParseException is checked, and deserialize may only throw JsonParseException, so the
            // failure is wrapped with the raw text as its message.
            throw new JsonParseException(text, e);
        }
    }
}
