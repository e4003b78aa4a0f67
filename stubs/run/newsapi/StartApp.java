// Starts the app for a person to look at: the launcher activity under Robolectric, against the
// stand-in news API, both started as TestApp starts them. Run it with `mvn test -Dtest=StartApp`;
// the test run itself leaves it out.
package newsapi;

import android.graphics.Bitmap;
import android.view.View;

import com.pelnenia.pelnenia.TestApp;
import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.pelnenia.adapters.ArticleAdapter;
import com.pelnenia.pelnenia.database.Post;
import com.pelnenia.winteriscoming.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LeftMenuActivity activity = TestApp.launch().get();
        ArticleAdapter articles = (ArticleAdapter) TestApp.articleGrid(activity).getAdapter();
        View screen = activity.getWindow().getDecorView();

        System.out.println("Action bar title: " + activity.getActionBar().getTitle());
        for (String title : TestApp.rowTitles(TestApp.leftMenu(activity), R.id.cell_left_menu_title)) {
            System.out.println("Left menu: " + title);
        }
        for (Post post : articles.articles) {
            System.out.println("Article: " + post.getPlainTitle() + " | " + post.getPlainAuthor() + " | " + post.getTimeAgo());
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
    }
}
