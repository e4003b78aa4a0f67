// Starts the app for a person to look at: the launcher activity under Robolectric, against the
// stand-in news API. Run it with `mvn test -Dtest=StartApp`; the test run itself leaves it out.
package newsapi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.adapters.ArticleAdapter;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.winteriscoming.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        NewsApiServer server = NewsApiServer.start();
        System.setProperty("newsapi.url", server.baseUrl());
        LeftMenuActivity activity = Robolectric.buildActivity(LeftMenuActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        ArticleAdapter articles = (ArticleAdapter) ((GridView) screen.findViewById(R.id.article_grid)).getAdapter();

        long end = System.currentTimeMillis() + 20000;
        while ((articles.articles == null || articles.articles.isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        System.out.println("Action bar title: " + activity.getActionBar().getTitle());
        ListView menu = (ListView) screen.findViewById(R.id.left_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            System.out.println("Left menu: " + ((TextView) row.findViewById(R.id.cell_left_menu_title)).getText());
        }
        if (articles.articles != null) {
            for (Post post : articles.articles) {
                System.out.println("Article: " + post.getPlainTitle() + " | " + post.getPlainAuthor() + " | " + post.getTimeAgo());
            }
        }

        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
        server.stop();
    }
}
