/*
 * Builds a Retrofit instance for the given base URL. Every request goes through an OkHttp client
 * with ApiInterceptor, and JSON goes through a Gson that reads and writes Date as ISO 8601 text.
 * Rx call adapters subscribe each call on the io scheduler.
 */
package pro.i_it.trim.remote.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    public static Retrofit getDefaultRetrofit(String baseUrl, Context context) {
        // The interceptor gets the context it is given, and every request made through this
        // Retrofit passes through it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ApiInterceptor(context))
                .build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new IsoDateAdapter().nullSafe())
                .create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    /**
     * Dates travel as ISO 8601 text, written in UTC, for example 2018-05-01T12:30:00.000Z.
     */
    private static class IsoDateAdapter extends TypeAdapter<Date> {

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // The true flag adds milliseconds, and the date is written in UTC.
            out.value(ISO8601Utils.format(value, true));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            String text = in.nextString();
            try {
                // Parsing starts at the first character and accepts the formats ISO8601Utils
                // understands, including offsets other than Z.
                return ISO8601Utils.parse(text, new ParsePosition(0));
            } catch (ParseException e) {
                // Text that does not parse becomes a JsonSyntaxException carrying the text, so the
                // Gson converter fails the whole response.
                throw new JsonSyntaxException(text, e);
            }
        }
    }
}
