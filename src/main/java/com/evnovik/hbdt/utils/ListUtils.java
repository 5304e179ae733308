/*
 * Holds the current playback list and index as a process-wide singleton, and derives each item's
 * display text, id and playback address from whichever bean types the list contains. Callers set
 * the list with setMusicList, move the index with setPosition or addOnePosition, and then query by
 * index. Most index lookups fold values at or past the list size back with modulo, and
 * getUrlSource and getNativeSource also store the folded index as the current position. The mode
 * value decides how FileDownload items are labelled and where their audio is read from.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnovik.hbdt.bean.BoutiqueBean;
import com.evnovik.hbdt.bean.BoutiqueStore;
import com.evnovik.hbdt.bean.ColumnListInfo;
import com.evnovik.hbdt.bean.FileDownload;
import com.evnovik.hbdt.bean.Jiemu;
import com.evnovik.hbdt.bean.RQItem;
import com.evnovik.hbdt.view.NotificationUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 
 * 音频管理工具类
 */
public class ListUtils {

	/**
	 * Created lazily on the first getInstantce call; the Context from that first call is kept for
	 * the life of the process and later contexts are ignored.
	 */
	private static ListUtils instance;

	private Context context;

	private List<?> musicList;

	/**
	 * Current index; it may run past the list size because addOnePosition adds without bounds, and
	 * readers fold it with modulo.
	 */
	private int position;

	private int mode = 1;// 区别来自收藏或下载

	private String urlSource;

	private SharedPreferences preferences;
    private SharedPreferences sp;

	private ListUtils(Context mContext) {
		context = mContext;
        sp = context.getSharedPreferences("hbdt",
                Context.MODE_PRIVATE);
		preferences = context.getSharedPreferences("bofang",
				Context.MODE_PRIVATE);
	}

	/**
	 * 获得单例模式的对象
	 * 
	 * @return
	 */
	public static ListUtils getInstantce(Context mContext) {
		// The unlocked check skips locking once the object exists; syncInit repeats the check
		// under the class lock so two racing first calls still create one object.
		if (instance == null) {
			syncInit(mContext);
		}
		return instance;
	}

	private static synchronized void syncInit(Context mContext) {
		if (instance == null) {
			instance = new ListUtils(mContext);
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Object getObject(int position) {
		// An index at or past the list size wraps modulo the size, e.g. position 7 with 5 items
		// reads index 2. Throws if the list is null or empty.
		if (position >= musicList.size()) {
			position = position % musicList.size();
		}

		return musicList.get(position);
	}

	public String getId(int position) {
		String result;
		// A null list yields an empty id, while an empty list reaches the modulo below and throws
		// ArithmeticException on division by zero.
		if (musicList == null) {
			result = "";
			return result;
		}
		if (position >= musicList.size()) {
			position = position % musicList.size();
		}
		Object object = musicList.get(position);
		// Only Jiemu, ColumnListInfo and BoutiqueBean carry ids here; any other item type gives
		// "0".
		result = object instanceof Jiemu ? ((Jiemu) object).getId()
				: (object instanceof ColumnListInfo ? ((ColumnListInfo) object)
						.getId() : (object instanceof BoutiqueBean ? (((BoutiqueBean) object)
						.getJiemu_id()) : "0"));
		return result;
	}

	public String getType(int position) {
		String result;
		if (musicList == null) {
			result = "";
			return result;
		}
		if (position >= musicList.size()) {
			position = position % musicList.size();
		}
		Object object = musicList.get(position);
		// Only BoutiqueBean items report a type; every other item, Jiemu included, gives "0".
		result = object instanceof BoutiqueBean ? (((BoutiqueBean) object)
				.getType()) : "0";
		return result;
	}

    /**
     * 将毫秒时间格式化为yyyyMMdd
     *
     * @param time
     * @return
     */
    private String getLastUpdateTime(long time) {
        // Formats in the device's default time zone, so the same instant can give a different day
        // on another device.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(Long.valueOf(time));
    }

	public String getTitleAndAlbum(int position) {
		if (position >= musicList.size()) {
			position = position % musicList.size();
		}
        System.out.println("position===" + position);

        // Publishes the folded index to NotificationUtils as a side effect of building the title.
        NotificationUtils.position = position;
		String des = "";
		Object object = musicList.get(position);

		if (object instanceof Jiemu) {
			des = ((Jiemu) object).getTitle();
		} else if (object instanceof BoutiqueStore) {
			des = ((BoutiqueStore) object).getTitle();
		} else if (object instanceof BoutiqueBean) {
			BoutiqueBean bou = (BoutiqueBean) object;
			if (bou.getType().equals("listen")) {
                try {
                    // The start time is first read as epoch seconds, hence the multiplication by
                    // 1000 before formatting; a non-numeric value drops into the catch.
                    long date = Long.valueOf(bou.getStarttime());
                    String titledate = getLastUpdateTime(date * 1000) + "期";
                    des = ((BoutiqueBean) object).getTitle() + "@" + titledate;
                } catch (Exception e) {
                    // Fallback for timestamp text: the part before the first 'T' is kept and its
                    // hyphens removed, so text shaped like YYYY-MM-DDThh:mm becomes YYYYMMDD
                    // followed by 期; text without a 'T' makes substring throw.
                    String date = bou.getStarttime();
                    date = date.substring(0, date.indexOf("T")) + "期";
                    date = date.replace("-", "");
                    des = ((BoutiqueBean) object).getTitle() + "@" + date;
                }

			} else {
                des = bou.getTitle();
			}
		} else if (object instanceof ColumnListInfo) {
			des = ((ColumnListInfo) object).getTitle();

		} else if (object instanceof RQItem) {
			String title = ((RQItem) object).getProgramTitle();
			String radio = ((RQItem) object).getRadioTitle();
			des = "【" + radio + "】" + title;
		} else if (object instanceof FileDownload) {
			String name = ((FileDownload) object).getName();
			String radio = ((FileDownload) object).getRadio();
			if (name == null) {
				name = "";
			}

			// A missing radio label is filled from mode, 1 for collections and 0 for downloads;
			// with any other mode it stays null and the concatenation prints "null".
			if (radio == null) {
				if (mode == 1) {
					radio = "我的收藏";
				} else if (mode == 0) {
					radio = "我的下载";
				}
			}
			des = "【" + radio + "】" + name;
		}

		return des;
	}

    // 获得播放地址
	public String getUrlSource(int pos) {
		if (pos >= musicList.size()) {
			pos = pos % musicList.size();
		}
        // Stores the folded index, so after this call getPosition returns a value inside the list.
        position = pos;
		String source = "";
		Object object = musicList.get(pos);
		if (object instanceof Jiemu) {
			// Records the Jiemu being resolved on NotificationUtils; other item types leave that
			// field unchanged.
			NotificationUtils.jiemuClass = (Jiemu) object;
			source = ((Jiemu) object).getVoice();
		} else if (object instanceof BoutiqueBean) {
			source = ((BoutiqueBean) object).getVoice();
		} else if (object instanceof BoutiqueStore) {
			source = ((BoutiqueStore) object).getSrc();
		} else if (object instanceof RQItem) {
			source = "http://sched.radio.example/"
					+ ((RQItem) object).getFilename();
		} else if (object instanceof ColumnListInfo) {
			source = ((ColumnListInfo) object).getVoice();
		} else if (object instanceof FileDownload && mode == 1) {
			source = ((FileDownload) object).getSource();
		} else if (object instanceof FileDownload && mode == 0) {
			source = AppUtils.getMyCacheDir("") + ((FileDownload) object).getId()
					+ ".mp3";
		}
		return source;
	}

    // 获得本地缓存文件路径
	public String getNativeSource(int pos) {
		if (pos >= musicList.size()) {
			pos = pos % musicList.size();
		}
        position = pos;
		Object object = musicList.get(position);
		// Only Jiemu and ColumnListInfo contribute an id; other items give an empty id, so the
		// path is just _<userId>.mp3 in the cache directory.
		String id = "";
		if (object instanceof Jiemu) {
			id = ((Jiemu) object).getId();
		} else if (object instanceof ColumnListInfo) {
			id = ((ColumnListInfo) object).getId();
		}

        // Example: id 42 and stored user id 7 give <cacheDir>42_7.mp3, so the same item cached
        // under two user ids maps to two files.
        String source = AppUtils.getMyCacheDir("") + id + "_"
                + getUserId() + ".mp3";
        return source;

	}

    public void setUrlSource(String urlSource) {
        this.urlSource = urlSource;
    }

	public List<?> getMusicList() {
		return musicList;
	}

	public void setMusicList(List<?> musicList) {
		this.musicList = musicList;
	}

	/**
	 * 增加position的值
	 */
	public void addOnePosition(int num) {
		// No bounds are applied here; accessors fold an out-of-range value when it is
		// read.
		this.position += num;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * getTitleAndAlbum and getUrlSource check only the values 0 and 1.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

    // 用户id
    private String getUserId() {
        // Read fresh on each call with an empty default, so a missing id leaves nothing between
        // the underscore and .mp3.
        String id = context.getSharedPreferences("hbdt",
                Context.MODE_PRIVATE).getString("id", "");
        return id;
    }
}
