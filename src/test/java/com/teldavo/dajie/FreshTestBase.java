package com.teldavo.dajie;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.model.HotsListModel;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the feed, detail and publish tests: posts made on the server, the feed's rows,
 * the texts a screen shows, its latest toast and dialog.
 */
public abstract class FreshTestBase extends AppTestBase {

    /** The splash's preloaded feed lives in the model singleton; a test starts without it. */
    @Before
    public void forgetPreloadedFeed() throws Exception {
        Field loaded = HotsListModel.class.getDeclaredField("loadData");
        loaded.setAccessible(true);
        loaded.set(HotsListModel.instance(), null);
    }

    /** A text post by the user, made on the server; returns its id. */
    protected int post(User user, String content) throws Exception {
        return call("fresh/save", "content=" + content + "&token=" + user.getToken()).getJSONObject("data").getIntValue("id");
    }

    /** A post with pictures, uploaded as the publish screen does; returns its id. */
    protected int postWithPictures(User user, String content, File... images) throws Exception {
        String boundary = "----TestBoundary";
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "fresh/save").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            String[][] texts = {{"content", content}, {"token", user.getToken()}};
            for (String[] text : texts) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + text[0] + "\"\r\n\r\n"
                        + text[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            for (int i = 0; i < images.length; i++) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image" + i + "\"; filename=\""
                        + images[i].getName() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(images[i].toPath()));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getIntValue("id");
        }
    }

    /** A post as the server gives it to the user, or null once it is gone. */
    protected JSONObject fresh(User viewer, int id) throws Exception {
        return call("fresh", "id=" + id + "&token=" + viewer.getToken()).getJSONObject("data");
    }

    /** A small PNG file of one colour, as a picture on the device. */
    protected static File image(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        File file = new File(Files.createTempDirectory("pics").toFile(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The posts the list shows, in order. */
    protected static List<FreshBean> rows(ListView list) {
        List<FreshBean> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add((FreshBean) adapter.getItem(i));
        }
        return rows;
    }

    protected void waitForRows(final ListView list, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).size() == count;
            }
        });
    }

    /** The row of the post at the position, on screen (the list is scrolled to it). */
    protected View row(ListView list, int position) {
        list.setSelection(position);
        frames();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Lets the screen lay out and animate for a while. */
    protected static void frames() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A finger pulls the view down from its top and lets go. */
    protected static void pullDown(View pull) {
        touch(pull, 100, 50, 700);
    }

    /** The view shows these texts (after the next frame has laid it out). */
    protected static Callable<Boolean> shows(final View view, final String texts) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return shown(view).equals(texts);
            }
        };
    }

    protected static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        };
    }

    protected static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the item of the latest list dialog. */
    protected static void choose(int index) {
        ListView items = dialog().getListView();
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
    }
}
