package io.paperdb;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Stand-in for PaperDB: one file per key under the app's files dir, written with Gson and read
 * back as the class of the default value.
 */
public class Paper {
    private static Book book;

    public static void init(Context context) {
        book = new Book(new File(context.getFilesDir(), "io.paperdb"));
    }

    public static Book book() {
        return book;
    }

    public static class Book {
        private final File dir;
        private final Gson gson = new Gson();

        Book(File dir) {
            this.dir = dir;
        }

        @SuppressWarnings("unchecked")
        public synchronized <T> T read(String key, T defaultValue) {
            File file = new File(dir, key + ".json");
            if (!file.exists()) {
                return defaultValue;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                // Gson parses the file into the default value's runtime class, so a null default
                // throws and generic element types are lost; PaperDB's Kryo storage keeps each
                // value's type with its data.
                T value = (T) gson.fromJson(reader, defaultValue.getClass());
                return value != null ? value : defaultValue;
            } catch (IOException e) {
                throw new RuntimeException("Can't read " + key, e);
            }
        }

        public synchronized <T> void write(String key, T value) {
            dir.mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, key + ".json")), "UTF-8")) {
                gson.toJson(value, writer);
            } catch (IOException e) {
                throw new RuntimeException("Can't write " + key, e);
            }
        }
    }
}
