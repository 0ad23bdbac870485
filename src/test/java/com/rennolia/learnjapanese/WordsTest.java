package com.rennolia.learnjapanese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolia.learnjapanese.activity.MainActivity;
import com.rennolia.learnjapanese.activity.WordActivity;
import com.rennolia.learnjapanese.model.NavDrawerItemList;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WordsTest extends AppTest {
    private WordActivity openCategory(MainActivity main, int row) {
        selectDrawerItem(main, R.id.nav_notifications);
        ListView categories = (ListView) main.findViewById(android.R.id.list);
        assertEquals(6, categories.getAdapter().getCount());
        shadowOf(categories).performItemClick(row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), intent.getComponent().getClassName());
        WordActivity words = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        idle();
        return words;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryListsNumberedWordsAndPlaysOne() {
        WordActivity words = openCategory(startMain(), 1);
        assertEquals("food", global().getMenu());
        assertEquals("FOOD", ((TextView) words.findViewById(R.id.title_word)).getText().toString());
        ListView list = (ListView) words.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2", text(row, R.id.equ));
        assertEquals("すし", text(row, R.id.jp));
        assertEquals("sushi", text(row, R.id.ro));
        assertEquals("sushi", text(row, R.id.en));

        shadowOf(list).performItemClick(0);
        idle();
        assertEquals(source("http://media.example.com/word/food_1.mp3"), playing());
    }

    @Test
    public void streamedWordIsSavedFromTheServerAndThenPlayedFromTheFile() throws Exception {
        byte[] audio = "a word's audio".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gohan.mp3", exchange -> {
            exchange.sendResponseHeaders(200, audio.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(audio);
            }
        });
        server.start();
        try {
            MainActivity main = startMain();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gohan.mp3";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    main.getDatabasePath("japanese_with_anna_v1.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL("UPDATE word SET AUDIO = ? WHERE TYPE = ? AND JP = ?", new Object[]{url, "food", "ごはん"});
            db.close();
            WordActivity words = openCategory(main, 1);
            ListView list = (ListView) words.findViewById(android.R.id.list);
            shadowOf(list).performItemClick(0);
            idle();
            assertEquals(source(url), playing());

            String id = ((NavDrawerItemList) list.getAdapter().getItem(0)).getid();
            File saved = new File(Environment.getExternalStorageDirectory(), "Learn Japanese/word/" + id);
            for (int i = 0; i < 100 && saved.length() < audio.length; i++) {
                Thread.sleep(100);
            }
            assertArrayEquals(audio, Files.readAllBytes(saved.toPath()));
            idle();
            shadowOf(list).performItemClick(0);
            idle();
            assertEquals(source(saved.getPath()), playing());
        } finally {
            server.stop(0);
        }
    }
}
