/*
 * Lets Cupboard keep list-typed entity fields in one TEXT column: create checks a field's declared
 * type and, for lists, returns a converter that writes the list as Gson JSON and reads it back.
 */
package nl.littlerobots.cupboard.tools.gson;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

public class GsonListFieldConverterFactory implements FieldConverterFactory {

    private final Gson mGson;

    public GsonListFieldConverterFactory(Gson gson) {
        mGson = gson;
    }

    @Override
    public FieldConverter<?> create(Cupboard cupboard, final Type type) {

        // Accepts raw List or a parameterized type whose raw class List is assignable to, so
        // List<String> passes, but ArrayList<String> gets null and is left to other factories.
        if (type != List.class &&
                !(type instanceof ParameterizedType &&
                        ((Class) ((ParameterizedType) type).getRawType())
                                .isAssignableFrom(List.class))) {
            return null;
        }

        return new FieldConverter<List<?>>() {
            @Override
            public List<?> fromCursorValue(Cursor cursor, int columnIndex) {
                String json = cursor.getString(columnIndex);
                // Parsing with the captured generic field type rebuilds the elements as their
                // declared class, not as generic maps.
                return mGson.fromJson(json, type);
            }

            @Override
            public void toContentValue(List<?> value, String key, ContentValues values) {
                values.put(key, mGson.toJson(value));
            }

            @Override
            public EntityConverter.ColumnType getColumnType() {
                return EntityConverter.ColumnType.TEXT;
            }
        };
    }
}
