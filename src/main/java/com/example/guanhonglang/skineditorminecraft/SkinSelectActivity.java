/*
 * Shows a paged grid of skins for one category scraped from a skin website, and opens a tapped
 * skin in DisplayActivity after saving its images to disk. onCreate runs init, which reads the
 * category, builds the grid and handler, sets up the pull-up view, then queues the first page
 * fetch; each later page is queued when the refresh view asks for more. Each fetch runs on the
 * single loader thread, appends to the shared dataList and moves the static URL to the next page.
 * It then posts to handler, so handleMessage refreshes the adapter on the main thread. onDestroy
 * recycles cached bitmaps and empties the OtherSkins folder.
 */
package com.example.guanhonglang.skineditorminecraft;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.example.guanhonglang.skineditorminecraft.adapter.Data;
import com.example.guanhonglang.skineditorminecraft.adapter.ImageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SkinSelectActivity extends Activity implements Handler.Callback{
    /**
     * Category name from the intent extra "type"; it forms part of the first page address and is
     * shown as the screen title.
     */
    private String type;
    /**
     * Address of the next page to fetch, or null once the last page has been read. It is static,
     * so every instance of this activity shares it.
     */
    private static String URL;
    /**
     * The skin website's address, read from the system property "skinsite" (default the real site).
     */
    private static String site;
    /**
     * Runs the page fetches one at a time, so each reads the URL the one before it wrote.
     */
    private static final ExecutorService loader = Executors.newSingleThreadExecutor();
    private GridView gridView;
    /**
     * Created by the first fetch on the loader thread and grown by one Data per skin link on each
     * page; the click handler, handleMessage and onDestroy read it.
     */
    private List<Data> dataList;
    /**
     * Created on the main thread in loadSkins, so its messages are delivered to handleMessage
     * there.
     */
    private Handler handler;
    private ImageAdapter adapter;
    private XRefreshView refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skin_select);

        init();
    }

    /**
     * Order matters: getInfoFromBundle sets URL and loadSkins creates handler before loadMore
     * queues a task that reads URL and posts to handler.
     */
    private void init() {
        getInfoFromBundle();
        setListeners();
        loadSkins();
        initRefreshView();
        loadMore();
    }

    private void getInfoFromBundle() {
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        site = System.getProperty("skinsite", "http://www.minecraftskins.net");
        // For example, a type of "girls" gives site + "/category/girls" as the first page.
        URL = site + "/category/" + type;
        ((TextView)findViewById(R.id.title_text)).setText(type);
    }

    private void loadSkins() {
        gridView = (GridView)findViewById(R.id.gridView);
        gridView.setAdapter(adapter = new ImageAdapter(SkinSelectActivity.this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps on items with no preview bitmap do nothing.
                if (dataList.get(position).preview == null) {
                    return ;
                }

                final ProgressDialog dialog = new ProgressDialog(SkinSelectActivity.this);
                dialog.setTitle("notice");
                dialog.setMessage("loading...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Second-resolution stamp: two taps within the same second produce the same file
                // names, and saveAsBmp replaces the earlier files.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                final String saveTime = sDateFormat.format(new Date());

                // Only this path is passed on, as "skinname". The detail image is saved beside it
                // under the same stamp.
                final String displayPath = "/data/data/com.gernersis.skineditorformc/OtherSkins/thisSkin_" + saveTime + ".png";
                try {
                    saveAsBmp(dataList.get(position).preview, displayPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                final String detailPath = "/data/data/com.gernersis.skineditorformc/OtherSkins/thisDetail_" + saveTime + ".png";
                // If a detail bitmap is already held, it is saved and the display opens at once;
                // otherwise the source image is downloaded first.
                if (dataList.get(position).detail != null) {
                    try {
                        saveAsBmp(dataList.get(position).detail, detailPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("skinname", displayPath);
                    Intent displayIntent = new Intent(SkinSelectActivity.this, DisplayActivity.class);
                    displayIntent.putExtras(mBundle);
                    startActivity(displayIntent);
                } else {
                    // No detail bitmap cached yet: download the source image first
                    String detailURL = dataList.get(position).sourceImage;
                    // Only onLoadingComplete opens DisplayActivity; a failed download just closes the
                    // dialog.
                    ImageLoader.getInstance().loadImage(detailURL, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                saveAsBmp(loadedImage, detailPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            dialog.dismiss();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("skinname", displayPath);
                            Intent displayIntent = new Intent(SkinSelectActivity.this, DisplayActivity.class);
                            displayIntent.putExtras(mBundle);
                            startActivity(displayIntent);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        });

        // Must exist before loadMore runs, since the fetch task posts to it.
        handler = new Handler(this);
        // Sets up the image loader with default settings, so it is ready when the click handler
        // calls loadImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Deletes any file already at bitName, then writes the bitmap as PNG; the quality value 90 has
     * no effect on PNG, which is lossless. Errors opening or writing the file are printed here and
     * not rethrown, so callers carry on as they would after a successful save.
     */
    private void saveAsBmp(Bitmap bitmap, String bitName) throws IOException {
        File file = new File(bitName);
        if (file.exists()){
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initRefreshView() {
        refreshView = (XRefreshView)findViewById(R.id.refreshView);
        // Only pull-up "load more" is enabled; pull-down refresh is turned off, so pages are only
        // ever appended.
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                loadMore();
            }
        });
    }

    /**
     * Each call fetches one page. Because the loader runs tasks in order, the next call sees the
     * URL this one leaves behind.
     */
    private void loadMore() {
        // Jsoup.connect(...).get() does network I/O, which Android forbids on the main thread. The
        // fetch therefore runs on the loader thread and reports back through handler.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                // Past the last page there is nothing to fetch, but a message is still sent so the
                // load-more indicator stops.
                if (URL == null || URL.length() == 0) {
                    handler.sendEmptyMessage(100);
                    return ;
                }

                try {
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }

                    Document doc = Jsoup.connect(URL).get();

                    Elements hs = doc.getElementsByClass("panel-link");
                    for (int i = 0; i < hs.size(); i ++) {
                        Data data = new Data();
                        // A link href of "/abc" gives the name "abc". That yields
                        // site/static/small_preview/abc.png, site/static/preview/abc.png and
                        // site/abc/download.
                        data.name = hs.get(i).attr("href").substring(1);
                        data.small_prev = site + "/static/small_preview/" + data.name + ".png";
                        data.big_prev = site + "/static/preview/" + data.name + ".png";
                        data.sourceImage = site + "/" + data.name + "/download";
                        dataList.add(data);
                    }

                    // Link to the next page; none on the last page
                    Elements nextPage = doc.getElementsByClass("next-page");
                    // The next-page href is relative, so it is prefixed with site. If there is no
                    // next-page link, URL becomes null and later loads stop early.
                    URL = nextPage.isEmpty() ? null : nextPage.get(0).attr("href");
                    if (URL != null && URL.length() > 0) {
                        URL = site + URL;
                    }

                    // The value 100 is not examined. Any message makes handleMessage refresh the
                    // list.
                    handler.sendEmptyMessage(100);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed page stops the load-more indicator too, so the next pull tries again.
                    handler.sendEmptyMessage(100);
                }
            }
        });
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message, whatever its value, stops the load-more indicator and hands the whole
        // current list to the adapter. Returning false lets the Handler's own handleMessage run
        // too.
        if (refreshView != null) {
            refreshView.stopLoadMore();
        }

        adapter.reloadData(dataList);

        return false;
    }

    /**
     * Removes every entry listed in the OtherSkins folder. list() returns null when the folder is
     * missing or unreadable, in which case nothing is done.
     */
    private void deleteOtherSkins() {
        File folder = new File("/data/data/com.gernersis.skineditorformc/OtherSkins");
        String[] skins = folder.list();
        if (skins == null) {
            return;
        }
        for(int i=0;i<skins.length;i++) {
            File file = new File(folder, skins[i]);
            if(file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees each cached preview and detail bitmap before the saved image files are deleted.
        for(int i = 0; i < dataList.size(); i ++) {
            if (dataList.get(i).preview != null) {
                dataList.get(i).preview.recycle();
            }
            if (dataList.get(i).detail != null) {
                dataList.get(i).detail.recycle();
            }
        }

        deleteOtherSkins();
    }
}
