/*
 * Renders the main screen for a person to look at rather than to assert on. It builds
 * MainParentActivity at a fixed 360x640 dp xhdpi size, with native graphics so that drawing yields
 * real pixels, and waits until the guide WebView has content loaded. It then prints every visible
 * text in the view tree and draws the decor view into a PNG under target/screenshots.
 */
package com.raldavex.leadsmall;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldavex.leadsmall.activities.main.MainParentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the server's stand-in, launches MainParentActivity under
 * Robolectric, prints the text the screen shows and saves a screenshot. Not part of the test run;
 * run it with `mvn -B test -Dtest=Start`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainParentActivity activity = Robolectric.buildActivity(MainParentActivity.class).setup().get();
        View frame = activity.findViewById(R.id.frameLayout);
        // The check needs both parts: the WebView must exist, and content must have been loaded
        // into it. collectText reads that loaded data and cannot do without it.
        waitFor(() -> frame.findViewById(R.id.wv_guide) != null
                && shadowOf((WebView) frame.findViewById(R.id.wv_guide)).getLastLoadDataWithBaseURL() != null);
        Thread.sleep(300);
        waitFor(() -> true);

        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("=== LeadSmall: the screen shows ===");
        System.out.print(text);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/home.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + file + " ===");
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. A WebView contributes its loaded HTML as plain text, a TextView with text (buttons
     * included) contributes that text, and any other ViewGroup is searched child by child.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // Only what follows "<body>" is converted. If the HTML has no such tag, indexOf gives
            // -1 and the text is taken from index 5.
            String body = html.substring(html.indexOf("<body>") + "<body>".length());
            // COMPACT mode separates block elements by single line breaks. trim then drops the
            // leading and trailing ones before the newline is appended.
            text.append(Html.fromHtml(body, Html.FROM_HTML_MODE_COMPACT).toString().trim()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
