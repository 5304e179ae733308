/*
 * Loads images into ImageViews through three cache tiers. The first is a 2 MB in-memory LruCache
 * whose removed bitmaps move into a soft-reference map. The second is files under an
 * external-storage cache folder, which count as fresh for seven days. The last is a network
 * download on a shared five-thread pool. Downloads report back through a Handler created on the
 * thread that called queueJob; it saves the file, sets the bitmap and calls the listener. A weak,
 * synchronized map from each view to its latest requested URL lets late results for reused views
 * be dropped. The caches, the pool and the decode height h are static, so every instance shares
 * them.
 */
package com.evnovik.hbdt.activity.fuwu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapManager {
 
    /**
     * Target size passed to getBitmapByFile for disk and network decodes. setH changes it for
     * every instance, and the decode sample size is the longer side divided by h + 200.
     */
    private static int h = 720;
    /**
     * Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in an int before
     * widening to long.
     */
    public static final long LOST_TIME = 1000 * 60 * 60 * 24 * 7;// 缓存失效时间
 
    /**
     * Built once at class load from the external storage directory; it ends with a separator, so
     * file names are appended directly.
     */
    public static final String DEFAULT_SAVE_IMAGE_PATH = Environment
            .getExternalStorageDirectory() + File.separator + "Cache" + File.separator + "image" + File.separator;
    
    
    /**使用一级缓存,提高加载效率**/
    private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    private static LruCache<String, Bitmap> mLruCache;
    private static ExecutorService pool;// 线程池
    /**
     * Maps each view to the URL most recently requested for it. Weak keys let collected views drop
     * out, and the handler compares against this map to discard stale results.
     */
    private static Map<ImageView, String> imageViews;// 将要下载的图片视图
    private Bitmap defaultBmp;// 默认显示的图片
    /**
     * Per-instance callback, invoked on a memory hit, a fresh disk hit, and a finished download
     * whose view still wants that URL.
     */
    private OnLoadImageListener l;
    public static interface OnLoadImageListener
    {
        public void OnLoadComplete(ImageView iv, Bitmap bitmap, String fileName);
    }
    public static void setH(int height)
    {
        h = height;
    }
    public void setOnLoadImageListener(OnLoadImageListener l)
    {
        this.l = l;
    }
    static
    {
        // The budget is 2 MB counted in bytes, because sizeOf returns height times row bytes: a
        // 300 x 300 ARGB_8888 bitmap (1200 row bytes) costs 360,000, so about five such images
        // fit.
        int cacheSize = 1024 * 1024 * 2;
        mLruCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                if(value == null) return 0;
                return value.getHeight() * value.getRowBytes();
            }
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)  
            {
                //软引用表
                if (oldValue != null)
                    synchronized (cache)
                    {
                        // Every removal reaches here, not only evictions, since evicted is not
                        // checked. Removed or replaced bitmaps go into the soft-reference map,
                        // where the collector may reclaim them under memory pressure.
                        cache.put(key, new SoftReference<Bitmap>(oldValue));
                    }
            }

        };
        // Five worker threads shared by every instance; further jobs wait in the pool's unbounded
        // queue.
        pool = Executors.newFixedThreadPool(5);
        imageViews = Collections   
        .synchronizedMap(new WeakHashMap<ImageView, String>());
    }
 
    public BitmapManager(Bitmap def)
    {
        defaultBmp = def;
        // Creates the disk cache folder when absent, so later writes into DEFAULT_SAVE_IMAGE_PATH
        // have a parent.
        File p_file = new File(DEFAULT_SAVE_IMAGE_PATH);
        if(!p_file.exists())
        {
            p_file.mkdirs();
        }
    }
    
    public void setDefaultBmp(Bitmap bmp)
    {
        defaultBmp = bmp;
    }
    
    public void loadBitmap(String url, ImageView imageView)
    {
    	// Only this overload ignores a null url; the others pass it on.
    	if(url!=null){
    	   loadBitmap(url, imageView, defaultBmp, 0, 0, -1);
    	}
    }
    
    public void loadBitmap(String url, ImageView imageView,int index)
    {
    	   loadBitmap(url, imageView, defaultBmp, 0, 0,index);
    }
    
    public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp)
    {
        loadBitmap(url, imageView, defaultBmp, 0, 0, -1);
    }
    
    public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp, int index)
    {
        loadBitmap(url, imageView, defaultBmp, 0, 0, index);
    }
 
    public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp,
            int width, int height,int index)
    {
        // Recorded before any lookup, so a download still queued for an earlier URL on this view
        // is ignored when it finishes.
        imageViews.put(imageView,url);
        Bitmap bitmap = getBitmapFromCache(url);//从缓存中获取图片
        /**一级缓存存在则直接显示图片,返回**/
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            if(l!=null)
            {
                l.OnLoadComplete(imageView, bitmap, getFileNameW(url));
            }
        }
        else
        {
            /**一级缓存不存在**/           
            String filename = getFileNameW(url);//二级缓存文件地址
            
            String filepath = DEFAULT_SAVE_IMAGE_PATH + filename;
            /**读取二级缓存**/
            File file = new File(filepath);
            // A disk file is used only when its last-modified time is younger than LOST_TIME; an
            // older file falls through to a new download, which overwrites it in getBitmap. A disk
            // hit is not added to the memory cache.
            if (file.exists()
                    && System.currentTimeMillis() - file.lastModified() < LOST_TIME)
            {
                Bitmap bmp = getBitmapByFile(file, h);
                imageView.setImageBitmap(bmp);
                if(l!=null)
                {
                    l.OnLoadComplete(imageView, bmp, getFileNameW(url));
                }
            }
            else
            {
                /**二级缓存也不存在**/

                if (defaultBmp != null)
                    imageView.setImageBitmap(defaultBmp);               
                // 加入队列中
                queueJob(url, imageView, width, height);
            }
        }
 
    }
    
    /**
     * Checks memory first, then the soft-reference map. A memory hit is removed and put back to
     * mark it most recent; because removal also triggers entryRemoved, the bitmap is left in the
     * soft map as well. A soft hit is taken out of the map and promoted back into the LruCache if
     * it has not been collected.
     */
    public Bitmap getBitmapFromCache(String url)
    {
        Bitmap bitmap = mLruCache.get(url);
        if(bitmap != null)
        {
            mLruCache.remove(url);
            mLruCache.put(url, bitmap);
        }
        else
        {
            SoftReference<Bitmap> ref;
            synchronized (cache)
            {
                ref = cache.remove(url);
            }
            if(ref != null)
            {
                bitmap = ref.get();
                if(bitmap != null)
                    mLruCache.put(url, bitmap);
            }
        }
        
        return bitmap;
    }
 
    /**
     * 加入下载队列
     * 
     * @param url
     * @param imageView
     * @param width
     * @param height
     */
    public void queueJob(final String url, final ImageView imageView,
            final int width, final int height)
    {

        /* Create handler in UI thread. */
        final Handler handler = new Handler()
        {
            // new Handler() binds to the calling thread's Looper, so queueJob must be called from
            // a thread that has one, such as the UI thread. The result is applied only if the view
            // still maps to this url and the download returned a bitmap.
            public void handleMessage(Message msg)
            {
                String tag = imageViews.get(imageView);
                if (tag != null && tag.equals(url) && msg.obj != null)
                {
                    String name = getFileNameW(url);
                    // 保存文件至SD卡
                    if (msg.what == 0)
                    {
 
                        try
                        {
                        	Context context = imageView.getContext();
                        	
                            // saveImageToSD leaves an existing file at this path untouched, such
                            // as the one getBitmap wrote from the response.
                            saveImageToSD(context, DEFAULT_SAVE_IMAGE_PATH+name, (Bitmap) msg.obj,80);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
 
                    imageView.setImageBitmap((Bitmap) msg.obj);
                    if(l!=null)
                    {
                        l.OnLoadComplete(imageView, (Bitmap) msg.obj, name);
                    }
                }
            }
        };
        pool.submit(new Runnable()
        {
            public void run()
            {
                // Runs on a pool thread. A null bitmap from a failed download is sent too and
                // ignored by the handler.
                final Message message = Message.obtain();
                message.what = 0;
                message.obj = downloadBitmap(url, width, height);
                handler.sendMessage(message);
            }
        });
    }
 
    private Bitmap downloadBitmap(String url, int width, int height)
    {
        // Always decodes at the shared h, then scales to width x height only when both are
        // positive, which the overloads passing 0, 0 never request. The result goes into the
        // LruCache even if the view has since been reused.
        Bitmap bitmap = getBitmap(url, h);
        if (bitmap != null)
        {
            if (width > 0 && height > 0)
            {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height,
                        true);
            }
            // 一级缓存用上
            mLruCache.put(url, bitmap);
        }
        return bitmap;
    }
 
    /**
     * 获取下图片（通过网络获取）
     * 
     * @param urlString
     * @param hw
     * @return
     */
    public Bitmap getBitmap(String urlString, int hw)
    {
        // Makes up to three attempts, counted by time. A non-200 response adds one and retries at
        // once. An IOException or MalformedURLException adds one and retries after one second.
        // Success sets time to 3 to leave the loop. Returns null when every attempt fails.
        InputStream is = null;
        FileOutputStream os = null;
        HttpURLConnection conn = null;
        Bitmap bitmap = null;
        int time = 0;
        doit: do
        {
            try
            {
            	File file ;
                String name = getFileNameW(urlString);
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    // The file name is the whole URL's hash and its last segment (getFileNameW).
                    os = new FileOutputStream(DEFAULT_SAVE_IMAGE_PATH + name);
                    is = conn.getInputStream();
                   
                    byte[] data = new byte[1024];
                    int len = 0;
                    while ((len = is.read(data)) != -1)
                    {
                        os.write(data, 0, len);
                    }
                    is.close();
                    os.close();//关闭输入输出流  
                    file = new File(DEFAULT_SAVE_IMAGE_PATH + name);//获取远程加载到本地的File  
                    // The response is streamed to disk first and decoded back from that file, so
                    // the raw download doubles as the disk cache entry that loadBitmap later
                    // checks.
                    bitmap = getBitmapByFile(file, hw);
                    is = null;
                    os = null;
                    time = 3;
                }   
                else
                {
                    time++;
                }
            }
            catch (MalformedURLException e)
            {
                if (time < 3)
                {
                    time++;
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e1)
                    {
                    }
                    continue doit;
                }
                e.printStackTrace();
            }
            catch (IOException e)
            {
                // A partly written file is closed and deleted, so a later loadBitmap does not read
                // a truncated cache entry.
                if (os != null)
                {
                    try
                    {
                        os.close();
                    }
                    catch (IOException e2)
                    {
                    }
                    os = null;
                    new File(DEFAULT_SAVE_IMAGE_PATH + getFileNameW(urlString)).delete();
                }
                if (time < 3)
                {
                    time++;
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e1)
                    {
                    }
                    continue doit;
                }
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Runs on every attempt, including retries after continue, so each new
                    // connection starts with the previous one closed.
                    if (is != null)
                    {
                        is.close();
                        is = null;
                    }
                    if (conn != null)
                    {
                        conn.disconnect();
                        conn = null;
                    }
                }
                catch (IOException e)
                {
                }
            }
        } while (time < 3);
 
        return bitmap;
    }
 
    /**
     * 获取url中文件名
     * 
     * @param url
     * @return
     */
    public String getFileNameW(String url)
    {
        // A null URL maps to the empty name; a URL ending in the separator yields only the hash
        // and the underscore.
        if (url == null)
        {
            return "";
        }
        // Splits on File.separator, which is "/" on Android, matching URL path separators. The
        // whole URL's hash goes first, so URLs in different folders that end with the same name
        // get different cache files.
        return Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf(File.separator) + 1);
    }
 
    public static Bitmap getBitmapByFile(File file, int hw)
    {
    	
    	// The longer side divided by hw + 200 gives the sample size. With hw 720, a 2000 x 1000
    	// image gets 2000 / 920 = 2, while a longer side up to 1839 px gets 1. A square image of
    	// any size also gets 1, since neither branch runs.
    	int i = hw+200;
        
        String imgName = file.getAbsolutePath();
        BitmapFactory.Options newOpts = new BitmapFactory.Options();      
        newOpts.inJustDecodeBounds = true;//只读边,不读内容   
        BitmapFactory.decodeFile(imgName, newOpts);  
        newOpts.inJustDecodeBounds = false;   
        int w = newOpts.outWidth;   
        // This local h shadows the static h; the static value arrives only through hw.
        int h = newOpts.outHeight;   
        int be = 1;  
        if (w > h) {   
            be = (int) (w / (i));   
        } else if (w < h) {   
            be = (int) (h / (i));   
        }   
        if (be <= 0)   
            be = 1;   
        
        newOpts.inSampleSize = be;//设置采样率 
        
        // Returns null if the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(imgName, newOpts);
        return bitmap;
    }
    
    /**
     * 保存图片到SD上
     * @param ctx
     * @param filePath
     * @param b
     * @param quality
     * @throws IOException
     */
    public static void saveImageToSD(Context ctx, String filePath, Bitmap b, int quality) throws IOException
    {
        Bitmap bitmap = b;
        // A null bitmap writes nothing. Otherwise the parent folder is created when missing, and
        // an existing file is never overwritten.
        if (bitmap != null)
        {
            File file = new File(filePath.substring(0, filePath
                    .lastIndexOf(File.separator)));
            if (!file.exists())
            {
                file.mkdirs();
            }
            File f2 = new File(filePath);
            if (!f2.exists())
            {
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(filePath));
                
                // The format follows the path's ending: paths ending in "png" get PNG, where
                // quality is ignored, and everything else gets JPEG at the given quality (80 from
                // queueJob).
                if (filePath.endsWith("png"))
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
                else
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                bos.flush();
                bos.close();
            }
        }
 
    }
}
