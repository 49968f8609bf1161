/*
 * Shows a news feed as a list with a highlighted head story and two banner ad rows, and opens a
 * chosen story in BrowseNewsActivity. onCreate reads the feed URL and ad unit names from the
 * intent and builds the header. prepNewsDataFromNet then parses the feed on a worker thread and
 * reports back through handler, which calls setUi on the main thread. setUi takes the first parsed
 * item as the head story and hands the rest, with "ad" markers inserted, to
 * MyImageAndTextListAdapter. Before a story opens, convertNews or convertNewsOffline rewrites its
 * stored HTML, and ApplicationData.newsReadFlag marks it read so its title greys in the list and
 * the header.
 */
package com.pritalor.client.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritalor.client.android.BaseActivity;
import com.pritalor.client.android.MainActivity;
import com.pritalor.client.android.R;
import com.pritalor.client.android.bean.AppConstants;
import com.pritalor.client.android.bean.ApplicationData;
import com.pritalor.client.android.bean.AsyncImageLoader;
import com.pritalor.client.android.bean.News;
import com.pritalor.client.android.bean.ThreadCallback;
import com.pritalor.client.android.core.ResultData;
import com.pritalor.client.android.util.ProgressBarDialog;
import com.pritalor.client.android.util.XmlParseUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻列表页面 
 */
public class NewestActivity extends BaseActivity implements ThreadCallback, View.OnClickListener {
    /**
     * Full parsed feed, with index 0 as the head story. The worker thread in prepNewsDataFromNet
     * assigns it, and handler reads it only after the message that thread sends.
     */
    private ArrayList arrayList = new ArrayList();
    /**
     * Backing list of the adapter: a copy of arrayList without the head story, mixing News objects
     * with "ad" string markers, so every read must check the element type.
     */
    private ArrayList listItems = new ArrayList();
    private String news_url;
    private String back_title;
    View title_news_image;
    View head_news;
    TextView main_news_title;
    TextView main_news_content;
    /**
     * Head story shown in the header view; set by setUi and read by the header click and by
     * onResume.
     */
    private News news;
    private ListView listView;
    /**
     * A 6 MB minimum heap hint given to the Dalvik VM in onCreate.
     */
    private static final int MIN_HEAP_SIZE = 6 * 1024 * 1024;
private News titleNews;
    private MyImageAndTextListAdapter myBaseAdapter;
    /**
     * URL of the head story's large image, kept by setUi so that setMainImage can reload it from
     * the disk cache.
     */
    private String _imageLarge;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Runs on the main thread. what 1 means the worker finished parsing and what 2 means it threw;
     * both paths close the progress dialog.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressBarDialog.closePage();
                    // An empty or null result is handled like a timeout, and setUi is skipped
                    // because it reads index 0.
                    if (arrayList == null || arrayList.isEmpty()) {
                        Toast.makeText(NewestActivity.this, R.string.timeout, Toast.LENGTH_LONG).show();
                        // Unless ResultData.passInMore is set, the shared MainActivity spinner is
                        // swapped back for its refresh button. The same pair of calls appears at
                        // each point where loading ends.
                        if(!ResultData.passInMore){
                            MainActivity.refresh_bar.setVisibility(View.GONE);
                            MainActivity.refresh.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Set only once a non-empty list has arrived.
                    ResultData.hasCache=true;
                    setUi();
                    break;
                case 2:
                    Toast.makeText(NewestActivity.this, R.string.timeout, Toast.LENGTH_LONG).show();
                    if(!ResultData.passInMore){
                        MainActivity.refresh_bar.setVisibility(View.GONE);
                        MainActivity.refresh.setVisibility(View.VISIBLE);
                    }
                    ProgressBarDialog.closePage();
                    return;
            }
        }
    };


    @Override
    public void onCallbackFromThread(int callid) {
        // A timed-out call only shows a toast. Otherwise call id 0 loads the head image from the
        // disk cache, while other ids are passed to ResultData.getResult and nothing more happens
        // here.
        boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
        if (isNetworkTimeout) {
            Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
        } else {
            ResultData.getResult(callid);
            switch (callid) {
                case 0:
                    setMainImage();
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newest_view);
        VMRuntime.getRuntime().setMinimumHeapSize(MIN_HEAP_SIZE);
        getDataFromIntent();
        // The header is inflated with no parent and added with addHeaderView before any adapter is
        // set, which moves every adapter row down by one list position.
        View listViewHeader = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_news, null);
        title_news_image = listViewHeader.findViewById(R.id.main_news_image);
        head_news = listViewHeader.findViewById(R.id.head_news);
        head_news.setOnClickListener(this);
        main_news_title = (TextView) listViewHeader.findViewById(R.id.main_news_title);
        main_news_content = (TextView) listViewHeader.findViewById(R.id.main_news_content);
        listView = (ListView) findViewById(R.id.news_listview);
        listView.addHeaderView(listViewHeader);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        boolean isAvailable = netWorkIsAvailable();
        // When offline, this loads the parsed cache in XmlParseUtil.newsMap if it has entries for
        // this URL (isRefresh false). Otherwise it shows the no-network dialog and returns before
        // the click listener and the receiver are set up.
        if (!isAvailable) {
            ArrayList cacheList = XmlParseUtil.newsMap.get(news_url);
            if (cacheList != null && cacheList.size() > 0) {
                prepNewsDataFromNet(news_url,false);
            } else {
                openDialog();
                return;
            }
        } else {
            if (myBaseAdapter != null) {
                myBaseAdapter.clear();
            }
            // Online, the feed is fetched with isRefresh true.
            prepNewsDataFromNet(news_url,true);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // List position 0 is the header view, so the adapter items start at position 1 and
                // map to listItems at position - 1. The "ad" markers of the banner rows open nothing.
                if (listItems != null && position != 0 && listItems.get(position - 1) instanceof News) {
                    News news = (News) listItems.get(position - 1);
                    // Link-only entries (no stored page, only a link) open the link itself, with
                    // the no_save_fav and about extras set. They are not marked as read.
                    if(news.getWebData()==null&&news.getLink()!=null){
                        MobclickAgent.onEvent(NewestActivity.this, "newEventName 2");
                        Intent intent=new Intent();
                        intent.putExtra("back_title", "取消");
                        intent.putExtra("no_save_fav", true);
                        intent.putExtra("about", true);
                        intent.putExtra("url",news.getLink());
                        intent.setClass(NewestActivity.this, BrowseNewsActivity.class);
                        startActivity(intent);
                    }else{
                        // The story is marked read before opening, so its row title is greyed the
                        // next time the list redraws it.
                        ApplicationData.newsReadFlag.put(news.getLink(), true);
                        News news_result = null;
                        try {
                            // The rewrite is applied to the clone rather than to the entry held in
                            // listItems.
                            news_result = (News) news.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                        boolean isAvailable = netWorkIsAvailable();
                        boolean imageExist = checkImageExist(news.getImage_large());
                        Log.i("test", "isAvailable : " + isAvailable);
                        Log.i("test", "imageExist : " + imageExist);
                        // The offline variant is used only when there is no network and no cached
                        // large image. Both conversions edit news_result in place, so the value
                        // they return isn't needed here.
                        if (!isAvailable && !imageExist) {
                            convertNewsOffline(news_result);
                        } else {
                        convertNews(news_result);
                        }
                        openNewsPage(news_result);
                    }
                }
            }
        });


        // Registered only on the paths that reach this point, which is why onDestroy checks for
        // null.
        IntentFilter intentFilter = new IntentFilter("refreshUi");
        myBroadcastReceiver = new MyBroadcastReceiver();
        registerReceiver(myBroadcastReceiver, intentFilter);

    }
    /**
     * Looks for the image under AppConstants.imageCachePath by the last path segment of its URL.
     * For a URL ending in /p/42.jpg it checks imageCachePath + "42.jpg". A null or empty URL
     * reports false.
     */
    private boolean checkImageExist(String imageUrl) {
        boolean exists = false;
        if (imageUrl != null && !"".equals(imageUrl)) {
            String temp = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            String filePath = AppConstants.imageCachePath + temp;
            File file = new File(filePath);
            Log.i("test", "large file.exists()  : " + file.exists());
            if (file.exists()) {
                exists = true;
            }
        }
        return exists;
    }


    /**
     * Same HTML rewrite as convertNews, except that the photo placeholder is only the grey loading
     * box with no img tag. Without a large image the placeholder is removed entirely. Returns null
     * when the story has no stored page.
     */
    private News convertNewsOffline(News news) {
        String webData = news.getWebData();
        if (webData == null) {
            news = null;
        } else {
            String imageLarge = news.getImage_large();
            String re = "";
            if (imageLarge != null && !"".equals(imageLarge)) {
                re = "<div style=\"background:url(file:///android_asset/detail_while_loading.png);width:300px ;height:200px;border:1px solid\"></div>";
            }
            String result = webData.replace("<photo_tag>", re).replaceFirst("<h6>", "<h6 style=\"margin:2px\"><font size=5 Color=#5286A5>").replaceFirst("</h6>", "</font></h6>");
            result += "<center><br><font Color=#5e5d5d size=2>&copy示例传媒版权所有</font></center>";

            StringBuffer sb = new StringBuffer(result);
            int h5 = sb.indexOf("<h5>");
            // indexOf points at '<', so +3 lands on the '>' of "<h5>" and the text is inserted
            // before it. The inserted text ends with an unclosed font tag that the original '>'
            // closes, giving <h5 style="margin:0px"><font size=2>.
            h5 += 3;
            sb.replace(h5, h5, " style=\"margin:0px\"><font size=2");
            int h_5 = sb.indexOf("</h5>");
            sb.replace(h_5, h_5, "</font>");
            // l_h7 ends just past the last "<h7>". The font opens there, and then the five
            // characters ending just before the tag are deleted. Example: tag at 50, so l_h7 is
            // 54; the font goes in at 54, then characters 45 to 49 are removed. Deleting second
            // keeps 54 valid for the insert.
            int l_h7 = sb.lastIndexOf("<h7>");
            l_h7 += 4;
            sb.replace(l_h7, l_h7, "<font Color=#4d4a4a>");
            sb.replace(l_h7 - 9, l_h7 - 4, "");
            int l_h_7 = sb.lastIndexOf("</h7>");
            sb.replace(l_h_7, l_h_7, "</font>");

            // If "<h8>" exists, the five characters before its first occurrence are removed, a
            // font is opened just inside it, and a div is opened before it. "</h8>" then gets the
            // closing font inside and the closing div after, giving
            // <div><h8><font>…</font></h8></div>. Each step searches again because every insert
            // shifts later offsets.
            int h8 = sb.indexOf("<h8>");
            if (h8 != -1) {
                sb.replace(h8 - 5, h8, "");
                int h8_ = sb.indexOf("<h8>");
                h8_ += 4;
                sb.replace(h8_, h8_, "<font Color=#5e5d5d size=2>");
                h8_ = sb.indexOf("<h8>");
                sb.replace(h8_, h8_, "<div style=\"margin-top:5px\">");
            }
            int l_h_8 = sb.indexOf("</h8>");
            if (l_h_8 != -1) {
                sb.replace(l_h_8, l_h_8, "</font>");
                l_h_8 = sb.indexOf("</h8>") + 5;
                sb.replace(l_h_8, l_h_8, "</div>");
            }
            news.setWebData(sb.toString());
        }
        return news;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Offline without a cache, onCreate returns before the receiver is registered.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        listView.removeAllViewsInLayout();
        if (myBaseAdapter != null) {
            myBaseAdapter.clear();
        }
    }

    /**
     * Rewrites the story's stored HTML in place for BrowseNewsActivity and returns the same
     * object, or null when it has no stored page. "<photo_tag>" becomes a 300 by 200 box with the
     * loading image as background and an img of the large image URL on top.
     */
    private News convertNews(News news) {
        String webData = news.getWebData();
        if (webData == null) {
            news = null;
        } else {
            String image_url = news.getImage_large();
            String imageLarge =  news.getImage_large();
            String re;
            // If the network image fails, onerror loads the copy in the sd-card image cache by
            // file name. For example, a URL ending in /p/42.jpg falls back to imageCache/42.jpg.
            // Without a large image name, the fallback is the loading image.
            if(imageLarge !=null&& !"".equals(imageLarge)){
                imageLarge =  imageLarge.substring(imageLarge.lastIndexOf("/")+1);
                re = "<div style=\"background:url(file:///android_asset/detail_while_loading.png);width:300px ;height:200px;border:1px solid\"><img src=\""+
                image_url+"\" width=\"300\" onerror=javascript:this.src=\"content://com.android.htmlfileprovider/sdcard/pritalor/imageCache/"+imageLarge+"\"></div>";
            }else{
                re ="<div style=\"background:url(file:///android_asset/detail_while_loading.png);width:300px ;height:200px;border:1px solid\"><img src=\""+image_url+"\" width=\"300\" onerror=javascript:this.src=\"file:///android_asset/detail_while_loading.png\"></div>";
            }
             String result = webData.replace("<photo_tag>", re).replaceFirst("<h6>", "<h6 style=\"margin:2px\"><font size=5 Color=#5286A5>").replaceFirst("</h6>", "</font></h6>");
            result += "<center><br><font Color=#5e5d5d size=2>&copy示例传媒版权所有</font></center>";

            StringBuffer sb = new StringBuffer(result);
            int h5 = sb.indexOf("<h5>");
            h5 += 3;
            sb.replace(h5, h5, " style=\"margin:0px\"><font size=2");
            int h_5 = sb.indexOf("</h5>");
            sb.replace(h_5, h_5, "</font>");
            int l_h7 = sb.lastIndexOf("<h7>");
            l_h7 += 4;
            sb.replace(l_h7, l_h7, "<font Color=#4d4a4a>");
            sb.replace(l_h7 - 9, l_h7 - 4, "");
            int l_h_7 = sb.lastIndexOf("</h7>");
            sb.replace(l_h_7, l_h_7, "</font>");

            int h8 = sb.indexOf("<h8>");
            if (h8 != -1) {
                sb.replace(h8 - 5, h8, "");
                int h8_ = sb.indexOf("<h8>");
                h8_ += 4;
                sb.replace(h8_, h8_, "<font Color=#5e5d5d size=2>");
                h8_ = sb.indexOf("<h8>");
                sb.replace(h8_, h8_, "<div style=\"margin-top:5px\">");
            }
            int l_h_8 = sb.indexOf("</h8>");
            if (l_h_8 != -1) {
                sb.replace(l_h_8, l_h_8, "</font>");
                l_h_8 = sb.indexOf("</h8>") + 5;
                sb.replace(l_h_8, l_h_8, "</div>");
            }
            news.setWebData(sb.toString());
        }
        return news;
    }


    /**
     * Opens the converted story with back_title from the intent. A null story, or one without a
     * link, shows a not-found toast instead.
     */
    void openNewsPage(News news) {
        if (news != null) {
            String link = news.getLink();
            if (link != null) {
                Intent intent = new Intent();
                intent.putExtra("back_title", back_title);
                intent.putExtra("news", news);
                intent.setClass(this, BrowseNewsActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.news_isnot_exist, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.news_isnot_exist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Header tap. Unlike list taps, it always uses the online conversion, and it marks and opens
     * the story only when the story has a stored page.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_news:
                News news_result = null;
                try {
                    news_result = (News) news.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                News converted = convertNews(news_result);
                if (converted != null) {
                    ApplicationData.newsReadFlag.put(news.getLink(), true);
                    openNewsPage(news_result);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the read flag after returning from a story, so the header title greys without
        // a reload. List rows pick the flag up in getView when they are next drawn.
        if (news != null && news.getLink() != null) {
            boolean exists = ApplicationData.newsReadFlag.containsKey(news.getLink());
            if (exists) {
                boolean isRead = ApplicationData.newsReadFlag.get(news.getLink());
                if (isRead) {
                    main_news_title.setTextColor(getResources().getColor(R.color.news_is_read));
                }
            }
        }
    }

    /**
     * A "refreshUi" broadcast repeats the online fetch, which rebuilds the list through handler
     * and setUi.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshUi")) {
                prepNewsDataFromNet(news_url,true);
            }
        }
    }
    /**
     * Shown when offline with no cached list. onCreate returns right after, so the list stays
     * empty.
     */
    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.newworknotuse);
        builder.setMessage(R.string.connnetwork);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.show();
    }

    /**
     * True only when an active network exists and reports itself available.
     */
    private boolean netWorkIsAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return !(activeNetInfo == null || !activeNetInfo.isAvailable());
    }

    private Drawable Bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Handles call id 0. Reads the head image named by _imageLarge from the sd-card cache when a
     * card is available, otherwise from the app data cache. A missing file leaves the header
     * background unchanged.
     */
    private void setMainImage() {
        Bitmap bitmap;
        if (AsyncImageLoader.availableSdcard()) {
            bitmap = AsyncImageLoader.getPicByPath(AppConstants.imageCachePath, _imageLarge);
        } else {
            bitmap = AsyncImageLoader.getPicByPath(AppConstants.imageCachePath_data, _imageLarge);
        }
        if (bitmap != null) {
            Drawable drawable = Bitmap2Drawable(bitmap);
            title_news_image.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Requires arrayList to hold at least one item, which handler checks before calling.
     */
    private void setUi() {
        if (arrayList != null) {
            news = (News) arrayList.get(0);
           listItems= (ArrayList) arrayList.clone();
           listItems.remove(0);
            // A link-only entry at index 2 is dropped so the banner marker takes its slot.
            if (listItems.size() > 2) {
                News adv = (News) listItems.get(2);
                if((adv.getWebData()==null&&adv.getLink()!=null)){
                    listItems.remove(2);
                }
            }
            // The "ad" strings are markers, not News; getView draws banners at adapter position 2
            // and at the last position. Example: 10 fetched, minus the head gives 9, minus a
            // link-only index 2 gives 8, plus two markers gives 10, with banners at 2 and 9. With
            // fewer than two stories besides the head, only the last banner is added.
            if (listItems.size() >= 2) {
                listItems.add(2,"ad");
            }
            listItems.add("ad");
            String imageLarge = news.getImage_large();
            // The literal string "null" counts as no image and hides the image area. When the
            // loader returns a bitmap at once, the header is set right away; otherwise the
            // callback sets it when loading ends.
            if (imageLarge != null&&!"null".equals(imageLarge)&&!"".equals(imageLarge)) {
                title_news_image.setVisibility(View.VISIBLE);
                _imageLarge = imageLarge;
                Bitmap bitmap = AsyncImageLoader.loadDrawable(imageLarge, new AsyncImageLoader.ImageCallback() {
                    public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                        if (imageDrawable != null) {
                            title_news_image.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
                            if(!ResultData.passInMore){
                                MainActivity.refresh_bar.setVisibility(View.GONE);
                                MainActivity.refresh.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                if (bitmap != null) {  // 说明已下载好，否则用默认图片背景
                    if(!ResultData.passInMore){
                        MainActivity.refresh_bar.setVisibility(View.GONE);
                        MainActivity.refresh.setVisibility(View.VISIBLE);
                    }
                    Drawable drawable = Bitmap2Drawable(bitmap);
                    title_news_image.setBackgroundDrawable(drawable);
                }
            }else{
                title_news_image.setVisibility(View.GONE);
                if(!ResultData.passInMore){
                    MainActivity.refresh_bar.setVisibility(View.GONE);
                    MainActivity.refresh.setVisibility(View.VISIBLE);
                }
            }
            // 头部小图片
            final String small = news.getImage_small();
            // The small header image is only requested; the callback is empty and nothing here
            // uses the result.
            if (small != null && !"".equals(small)) {
                AsyncImageLoader.loadDrawable(small, new AsyncImageLoader.ImageCallback() {
                    public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                    }
                });
            }

            main_news_title.setText(news.getTitle());
            // The read flag greys the head title.
            boolean exists = ApplicationData.newsReadFlag.containsKey(news.getLink());
            if (exists) {
                boolean isRead = ApplicationData.newsReadFlag.get(news.getLink());
                if (isRead) {
                    main_news_title.setTextColor(getResources().getColor(R.color.news_is_read));
                }
            }
            main_news_content.setText(news.getDescription());
            head_news.setVisibility(View.VISIBLE);
            // A new adapter is built for each result. The list's adapter is set to null first and
            // then to the new one.
            myBaseAdapter = new MyImageAndTextListAdapter(this, listItems, listView);
            listView.setAdapter(null);
            listView.setAdapter(myBaseAdapter);
        } else {
            head_news.setVisibility(View.GONE);
        }
    }
    /**
     * Swaps the refresh button for the spinner and shows the progress dialog, then parses the feed
     * on a new thread. Any Throwable is reported as what 2, which handler shows as a timeout.
     * Success sends what 1, even for an empty list.
     */
    private void prepNewsDataFromNet(final String url, final boolean isRefresh) {
        if(!ResultData.passInMore){
            MainActivity.refresh_bar.setVisibility(View.VISIBLE);
            MainActivity.refresh.setVisibility(View.GONE);
        }
        ProgressBarDialog.show(NewestActivity.this);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // isRefresh is passed to XmlParseUtil.getNewsFromNet; onCreate passes false
                    // when offline with a cached list.
                    arrayList = XmlParseUtil.getNewsFromNet(url,isRefresh);
                    handler.sendEmptyMessage(1);
                } catch (Throwable e) {
                    Log.e("", e.toString());
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
    /**
     * Binds the listItems rows: banner slots at position 2 and at the last position, link-only
     * entries as a full-width image, and other stories as thumbnail, title and description.
     */
    class MyImageAndTextListAdapter extends ArrayAdapter<News> {
        private Map<Integer, View> viewMap = new HashMap<Integer, View>();
        private ListView listView;

        public MyImageAndTextListAdapter(Activity activity, List newsList, ListView listView) {
            super(activity, 0, newsList);
            this.listView = listView;

        }

        /**
         * Rows are recycled through ViewHolder. A recycled view keeps the settings of its last
         * row, so every branch sets the visibility of each child again.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                Activity activity = (Activity) getContext();
                view = activity.getLayoutInflater().inflate(R.layout.news_item, null);

                viewHolder.news_item_image = (ImageView) view.findViewById(R.id.news_item_image);
                viewHolder.news_item_adv = (ImageView) view.findViewById(R.id.news_item_adv);
                viewHolder.news_item_title = (TextView) view.findViewById(R.id.news_item_title);
                viewHolder.news_item_content = (TextView) view.findViewById(R.id.news_item_content);
                viewHolder. item= (LinearLayout) view.findViewById(R.id.item);
                viewHolder.right_flag= (ImageView) view.findViewById(R.id.right_flag);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // position is an adapter index with the header already excluded, matching the two "ad"
            // markers setUi inserts. The AdView is created only while the row's container is
            // empty, so redrawing a banner row doesn't add a second one.
            if(position==2){
                    if(viewHolder.item.getChildCount()==0){
                        AdView adView = new AdView(NewestActivity.this, AdSize.BANNER,advStr1);
                        adView.loadAd(new AdRequest());
                        viewHolder.item.addView(adView);
                    }
                viewHolder.item.setVisibility(View.VISIBLE);
                viewHolder.right_flag.setVisibility(View.GONE);
                viewHolder.news_item_title.setVisibility(View.GONE);
                viewHolder.news_item_content.setVisibility(View.GONE);
                viewHolder.news_item_image.setVisibility(View.GONE);
                viewHolder.news_item_adv.setVisibility(View.GONE);
            }else if(position==listItems.size()-1){
                if(viewHolder.item.getChildCount()==0){
                    AdView adView = new AdView(NewestActivity.this, AdSize.BANNER,advStr2);
                    adView.loadAd(new AdRequest());
                    viewHolder.item.addView(adView);
                }
                viewHolder.item.setVisibility(View.VISIBLE);
                viewHolder.right_flag.setVisibility(View.GONE);
                viewHolder.news_item_title.setVisibility(View.GONE);
                viewHolder.news_item_content.setVisibility(View.GONE);
                viewHolder.news_item_image.setVisibility(View.GONE);
                viewHolder.news_item_adv.setVisibility(View.GONE);
            }else{
              // Any other position holds a News, so the banner container is hidden.
              viewHolder.item.setVisibility(View.GONE);
            News news = (News) listItems.get(position);
            // Link-only entries show just their large image across the row.
            if(news.getWebData()==null&&news.getLink()!=null){
                viewHolder.right_flag.setVisibility(View.GONE);
                viewHolder.news_item_title.setVisibility(View.GONE);
                viewHolder.news_item_content.setVisibility(View.GONE);
                viewHolder.news_item_image.setVisibility(View.GONE);
                viewHolder.news_item_adv.setVisibility(View.VISIBLE);
                // The image URL is stored as the tag so the async callback can find this ImageView
                // with findViewWithTag. If the row has since been recycled for another story, the
                // tag differs and the late bitmap is not applied.
                viewHolder.news_item_adv.setTag(news.getImage_large());
                Bitmap bitmap = AsyncImageLoader.loadDrawable(news.getImage_large(), new AsyncImageLoader.ImageCallback() {
                    public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                        ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
                        if (imageDrawable != null) {
                            if (imageView != null) {
                                imageView.setImageBitmap(null);
                                imageView.setImageBitmap(imageDrawable);
                            }
                        }
                    }
                });
                // A non-null return means the loader already had the bitmap, so it is set at once.
                if (bitmap != null) {
                    viewHolder.news_item_adv.setImageBitmap(null);
                    viewHolder.news_item_adv.setImageBitmap(bitmap);
                }
            }else{
            viewHolder.news_item_title.setText(news.getTitle());
                viewHolder.right_flag.setVisibility(View.VISIBLE);

            viewHolder.news_item_title.setVisibility(View.VISIBLE);
            viewHolder.news_item_content.setVisibility(View.VISIBLE);
            viewHolder.news_item_image.setVisibility(View.VISIBLE);
                viewHolder.news_item_adv.setVisibility(View.GONE);
            viewHolder.news_item_image.setTag(news.getImage_small());
                // A recycled row may still show a read story's colour.
                viewHolder.news_item_title.setTextColor(getResources().getColor(R.color.black));
                boolean exists = ApplicationData.newsReadFlag.containsKey(news.getLink());
                if (exists) {
                    boolean isRead = ApplicationData.newsReadFlag.get(news.getLink());
                    if (isRead) {
                        viewHolder.news_item_title.setTextColor(getResources().getColor(R.color.news_is_read));
                    }
                }
            viewHolder.news_item_content.setText(news.getDescription());
            // A story without a small image URL shows the not-exist placeholder. While a URL is
            // still loading, the no-photo placeholder shows until the callback replaces it.
            if (news.getImage_small() != null) {
                Bitmap drawable = AsyncImageLoader.loadDrawable(news.getImage_small(), new AsyncImageLoader.ImageCallback() {
                     public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                        ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
                        if (imageDrawable != null && imageView != null) {
                            imageView.setImageBitmap(null);
                            imageView.setImageBitmap(imageDrawable);
                        }
                    }
                });
                if (drawable != null) {
                    viewHolder.news_item_image.setImageBitmap(null);
                    viewHolder.news_item_image.setImageBitmap(drawable);
                } else {
                    viewHolder.news_item_image.setImageDrawable(getResources().getDrawable(R.drawable.thumb_no_photo));
                }
            }else{
                viewHolder.news_item_image.setImageDrawable(getResources().getDrawable(R.drawable.thumb_not_exist));
            }
            }
            }
            return view;
        }
        /**
         * Holds the row's child views in the view tag, so recycled rows skip findViewById.
         */
        class ViewHolder{
            ImageView news_item_image;
            ImageView news_item_adv;
            TextView news_item_title;
            TextView news_item_content;
            ImageView right_flag;
            LinearLayout item;
       }

    }

    /**
     * Reads back_title and news_url. The home feed URL selects the HomePage ad unit pair and any
     * other feed selects the ChannelPage pair. This runs before the adapter is created, so getView
     * sees the chosen names.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        back_title = intent.getStringExtra("back_title");
        news_url = intent.getStringExtra("news_url");
        if(news_url.equals("http://www.news-portal.example/script/iphone/yaowen.xml")){
            advStr1="/AD_NETWORK_ID/ca-pub-PUBLISHER_ID/PritalorAndroid_HomePage_FullColumnA";
            advStr2="/AD_NETWORK_ID/ca-pub-PUBLISHER_ID/PritalorAndroid_HomePage_FullColumnB";
        }else{
            advStr1="/AD_NETWORK_ID/ca-pub-PUBLISHER_ID/PritalorAndroid_ChannelPage_FullColumnA";
            advStr2="/AD_NETWORK_ID/ca-pub-PUBLISHER_ID/PritalorAndroid_ChannelPage_FullColumnB";
        }
    }

    private void prepNewsData() {
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Defaults that getDataFromIntent overwrites during onCreate.
     */
    String advStr1="/AD_NETWORK_ID/ca-pub-PUBLISHER_ID/PritalorAndroid_HomePage_FullColumnA";
    String advStr2="/AD_NETWORK_ID/ca-pub-PUBLISHER_ID/PritalorAndroid_HomePage_FullColumnB";
    /**
     * The back key is never passed to super.onKeyDown, so the default back handling of this
     * activity does not run; returning false leaves the event unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void openConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.quit);
        builder.setIcon(R.drawable.icon);
        builder.setMessage(R.string.exit);
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
                finish();
            }
        });
        builder.show();
    }


}
