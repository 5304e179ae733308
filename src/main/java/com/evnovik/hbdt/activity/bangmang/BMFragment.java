/*
 * Shows a paged list of help posts seeded from a local cache, a banner carousel with dot
 * indicators, and a gallery of dated audio items whose play switch drives the host's player.
 * Pull-to-refresh and load-more send the list request on plain threads and post the JSON to the
 * Handler, which updates views on its own thread. Banner, gallery audio and live-address requests
 * go through NetWorkTask and come back in onNetWorkResponse, keyed by request code. The host must
 * implement BMInterface and PlayMusicInterface and be a MainFragmentActivity, because onAttach and
 * onCreate cast it. The play switch, whereState and the stored "where" preference together decide
 * whether a toggle starts, resumes or hands off playback.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.content.Context;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnovik.hbdt.BaseFragment;
import com.evnovik.hbdt.Configs;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.PlayMusicInterface;
import com.evnovik.hbdt.activity.bangmang.adapter.BmPagerAdapter;
import com.evnovik.hbdt.activity.bangmang.adapter.GalleryAdapter;
import com.evnovik.hbdt.activity.bangmang.adapter.MyAdapter2;
import com.evnovik.hbdt.activity.bangmang.bean.BangmangList;
import com.evnovik.hbdt.activity.bangmang.bean.BmBannerJson;
import com.evnovik.hbdt.activity.bangmang.bean.BmBannerList;
import com.evnovik.hbdt.activity.bangmang.bean.IntegerObject;
import com.evnovik.hbdt.activity.bangmang.bean.Tags;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.AudioLiveChanel;
import com.evnovik.hbdt.bean.RQItem;
import com.evnovik.hbdt.db.CacheBM_allDao;
import com.evnovik.hbdt.mywidget.FaceConversionUtil;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.DateUtils;
import com.evnovik.hbdt.utils.IsNonEmptyUtils;
import com.evnovik.hbdt.utils.ListUtils;
import com.evnovik.hbdt.utils.NetUtil;
import com.evnovik.hbdt.view.MyGalleryTouchMove;
import com.evnovik.hbdt.view.MyViewpager;
import com.evnovik.hbdt.view.ScrollListenerHorizontalScrollView;
import com.evnovik.hbdt.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's refresh and item-click listener, the click target for the ask and
 * heart buttons, and the host's update listener, so most entry points below are callbacks, not
 * direct calls.
 */
public class BMFragment extends BaseFragment implements XListView.IXListViewListener,
		INetWorkCallBack,AdapterView.OnItemClickListener,
		ScrollListenerHorizontalScrollView.ScrollViewListener,View.OnClickListener,
		MainFragmentActivity.OnBangmangUpdatelistener{

			// 大家帮viewpager页面
			ArrayList<BmBannerList> banner_list;
			private FaceConversionUtil conversionUtil;
			private XListView listViewS ;
			/**
			 * Rows behind adapter; onCreate swaps the empty list for the cached rows before the
			 * adapter is built, so later updates clear and refill this same instance to keep the
			 * adapter bound to it.
			 */
			private List<BangmangList> bm_list;
			private MyAdapter2 adapter;
			// 读取缓存
			private CacheBM_allDao dao;
			private NetWorkConnector connector;
			/**
			 * Message codes the handler switches on; each refresh thread posts one of REFRESH or
			 * STOP_REFRESH, each load-more thread one of LOADMORE or STOP_LOADMORE, and
			 * INNINEANDELEVENT means the current time is inside the live window.
			 */
			private final int INNINEANDELEVENT=10000;
			private final int STOP_REFRESH = 7777;
			private final int STOP_LOADMORE = 9999;
			private final int REFRESH = 6666;
			private final int LOADMORE = 8888;
			/**
			 * Page of list data reached so far, counted from 1; reset on refresh and advanced
			 * before each load-more request.
			 */
			private int currentPage=1;
			/**
			 * Rows asked for per page, sent as pageNumber by both list requests.
			 */
			private int pageNumber=10;
			/**
			 * Request parameters filled by the refresh and load-more threads just before each
			 * send.
			 */
			private Map<String, String> map;
			private BMInterface bmInterface;
			/**
			 * A TreeMap, so keys iterate in ascending string order; entries are only added, so a
			 * date already present keeps its first item.
			 */
			private Map<String, RQItem> map_rq;
			private View viewPager;
			/**
			 * One indicator view per banner, rebuilt whenever banner_list is replaced.
			 */
			private View[] dots;
			private MyViewpager pager;
			private LinearLayout dot_ll;
			private ImageButton aixin_;
			/**
			 * Gallery index last selected; the play switch uses it to choose which day's list to
			 * play.
			 */
			private int position=0;
			private TextView huigu;
			private GalleryAdapter galleryAdapter;
			private MyGalleryTouchMove gallery;
			
			private CheckBox cb_play;

			private int banner_hei;
			private View inflate;
			private SharedPreferences sp;
			private PlayMusicInterface playInterface;
			/**
			 * Written by worker threads in yyyy-MM-dd HH:mm:ss form and passed to the gallery
			 * adapter in live mode.
			 */
			private String current_time="";
			/**
			 * Static, so the live address from the latest live-address reply is shared by every
			 * instance; it keeps its old value when no channel matches.
			 */
			public static String living_url;
			public static boolean zb_flag = true;
			/**
			 * Written by the gallery worker thread; when true, the gallery's last item plays the
			 * live stream instead of a past day's list.
			 */
			private boolean isLiving=false;
			@SuppressLint("HandlerLeak")
			private Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Each pull-down reply also reloads the gallery audio and the banner, whatever
					// the status turns out to be.
					case REFRESH: 
						viewPager.setVisibility(View.VISIBLE);									
						getDajiaVidio();
						getBMBanner();
						//下拉刷新加载多少条，当前页
						currentPage=1;
						try {
							Object response = msg.obj;
							JSONObject jsObject = new JSONObject(response.toString());
							// Status is read as an Integer; any parse or cast failure falls to the
							// catch below and leaves the list as it was.
							int status = (Integer) jsObject.opt("status");									
							// Stops the spinner for every status before the list is touched.
							listViewS.stopRefresh();	
							switch (status) {
							case 1001:// 成功获取数据
								String str = jsObject.getString("list");
								Gson gson = new Gson();
								final List<BangmangList> tmp = gson.fromJson(str,new TypeToken<List<BangmangList>>(){}.getType());
								// The cache rewrite runs off the UI thread: stored rows are
								// deleted when bm_list is non-empty at the time the thread checks,
								// then the new first page is stored, so the next onCreate starts
								// from it.
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (bm_list.size()>0) {//有数据时清除数据
											dao.deleteAllBm();
										}
										dao.addBangmangList(tmp);
									}
								}).start();
								
								if(bm_list!=null){
									bm_list.clear();
								}
								// Refilled in place so the adapter keeps its list; setSelection(0)
								// jumps back to the top.
								bm_list.addAll(tmp);
								adapter.notifyDataSetChanged();
								listViewS.setSelection(0);
								break;
							default:
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case STOP_REFRESH:
						listViewS.stopRefresh();
						if (!NetUtil.checkNet(getActivity())) {
							Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
						}
						break;
					case STOP_LOADMORE:
						// Cleared so the next pull-up can start a new request.
						isLoading = false;
						listViewS.stopLoadMore();
						if (!NetUtil.checkNet(getActivity())) {
							Toast.makeText(getActivity(), "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
						}
						break;
					case LOADMORE:
						//上拉加载
						isLoading = false;
						try {
							Object response = msg.obj;
							JSONObject jsObject = new JSONObject(response.toString());
							int status = (Integer) jsObject.opt("status");
							// The reached page is saved to preferences before the status is
							// checked, so it is stored even when the reply carries no rows.
							sp.edit().putInt("currentPage", currentPage).commit();
							listViewS.stopLoadMore();
							switch (status) {
							case 1001://成功获取数据
								String str = jsObject.getString("list");
								Gson gsons = new Gson();
								final List<BangmangList> tmps = gsons.fromJson(str,new TypeToken<List<BangmangList>>(){}.getType());
								// New rows are appended after the existing ones rather than
								// replacing them.
								bm_list.addAll(tmps);
								adapter.notifyDataSetChanged();
								// isLoading was already reset when the response arrived.
								isLoading = false;
								sp.edit().putInt("currentPage", currentPage).commit();
								break;

							default:
								break;
							}					
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// Rebuilds the gallery in live mode with the last date highlighted; with three
					// dates both the highlighted index and position become 2.
					case INNINEANDELEVENT:
						//播放直播
						
						huigu.setText("正在直播");
						IntegerObject integer = new IntegerObject();
						integer.setPosition(map_rq.size()-1);
						galleryAdapter = new GalleryAdapter(getActivity(), map_rq,integer,true);
						galleryAdapter.setTime(current_time);
						gallery.setAdapter(galleryAdapter);
						gallery.setSelection(map_rq.size());
						position = map_rq.size()-1;
						break;
					default:
						break;
					}
				}
			};

			private Animation anim_show;
			private Animation anim_hidden;

			@Override
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				// The single preferences file behind every sp lookup and edit in this fragment.
				sp = getActivity().getSharedPreferences("hbdt", Context.MODE_PRIVATE);
				connector = NetWorkConnector.getNetWorkConnector(getActivity());
				map_rq = new TreeMap<String, RQItem>();
				map = new HashMap<String, String>();
				dao = new CacheBM_allDao(getActivity());
				bm_list = new ArrayList<BangmangList>();

				// Inflated here rather than in onCreateView, so views and listeners are wired once
				// per fragment instance and onCreateView only returns this tree.
				inflate = getActivity().getLayoutInflater().inflate(R.layout.bm_fragment,
						null);
				dis=getActivity().getWindowManager().getDefaultDisplay().getHeight();
				huigu=(TextView) inflate.findViewById(R.id.huigu);
				//音符展示控件
				gallery = (MyGalleryTouchMove) inflate.findViewById(R.id.gallery);
				//OnItemSelect不触发
				gallery.setCallbackDuringFling(false);
				// Keeps the adapter's highlight and position in step with the selection, then
				// plays only while the switch is on; with four items in live mode, index 3 plays
				// living_url and indexes 0 to 2 play their day's list.
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						IntegerObject integer = galleryAdapter.getIntegerObject();
						integer.setPosition(position);
						galleryAdapter.setInteger(integer);
						galleryAdapter.notifyDataSetChanged();
						BMFragment.this.position = position;
						
						
					if (cb_play.isChecked()) {
						if (!isLiving) {//不是直播就播放往期回顾
							ListUtils.getInstantce(getActivity()).setMusicList(galleryAdapter.getList(position));
							playInterface.play(0, 0);
							huigu.setText("往期回顾");
						}else {//如果是直播可能最后一个播放直播
							if (position == galleryAdapter.getCount()-1) {
								playInterface.playLiving(living_url,"直播","992大家帮");
								huigu.setText("正在直播");
							}else {
								ListUtils.getInstantce(getActivity()).setMusicList(galleryAdapter.getList(position));
								playInterface.play(0, 0);
								huigu.setText("往期回顾");
							}
						}
					}
				}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});		

				//开关控制
				cb_play=(CheckBox) inflate.findViewById(R.id.cb_play);
				cb_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {							
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Values above 1 come from onBangmangUpdate, so a toggle made there only
						// resets whereState to 0 and starts or stops nothing.
						if (whereState>1) {//如果话本的其他状态给通过这里设置
							whereState=0;
						}else {
							if (isChecked) {
								//统计点击开关
								MobclickAgent.onEvent(getActivity(), "help_992");
								
								if (sp.getString("where", "").equals("zhibo")) {//当播放直播时切换到bm页面 状态0
									playInterface.changeState("bm", 0);
								}
								//bm已在播放且whereState为-1或0时不做处理，否则其他页面切回来时重新播放
								if (!sp.getString("where", "").equals("bangmang") || !playInterface.isPlaying() || (whereState!=-1 && whereState!=0)) {
									//将播放来源保存至本地
									sp.edit().putString("where", "bangmang").commit();
									// -1 marks playback as started from this switch; the unchecked
									// branch below needs -1 or 0 before it calls playControl.
									BMFragment.this.whereState=-1;
								//播放之前判断是否是暂停状态
									if (playInterface.isPause()) {
										playInterface.playControl();
									}else {
										//判断是否播放直播还是历史回忆	
										if (map_rq!=null && map_rq.size()>0) {											
											if (isLiving) {
												playInterface.playLiving(living_url,"直播","992大家帮");
												huigu.setText("直播");
											}else {
												ListUtils.getInstantce(getActivity()).setMusicList(galleryAdapter.getList(position));
												playInterface.play(0, 0);
												huigu.setText("往期回顾");
											}											
										}
									}															
								}
							} else {								
								// Unchecking calls playControl only when this screen owns
								// playback: gallery data loaded, whereState -1 or 0, and the
								// stored source is bangmang.
								if (map_rq!=null && map_rq.size()>0 && 
										(whereState == -1 || whereState == 0) && 
										sp.getString("where", "").equals("bangmang")) {//非当前页面按动开关
									playInterface.playControl();		
								}
							}
						}
					}
				});
				// 话本列表
				listViewS=(XListView) inflate.findViewById(R.id.bm_xlistview);
				listViewS.setPullRefreshEnable(true);//允许下拉刷新
				listViewS.setPullLoadEnable(true);//允许上拉加载
				listViewS.setXListViewListener(this);
				listViewS.setOnItemClickListener(this);
				// Shows the cached rows at once, before any network reply.
				bm_list=dao.queryAllBm();	
				// bmInterface is already set because onAttach runs before onCreate.
				adapter = new MyAdapter2(getActivity(), bm_list,bmInterface);
				listViewS.setAdapter(adapter);
				initFace();
				//注册更新接收话本接口
				Activity fragmentActivity = getActivity();
				// Registers for onBangmangUpdate, which updates the switch when other screens or
				// the player change playback.
				if (fragmentActivity instanceof MainFragmentActivity) {
					MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) fragmentActivity;
					mainFragmentActivity.setOnBangmangUpdateListener(this);
				}
				viewPager=inflate.findViewById(R.id.bm_viewpager);
				initViewpager(viewPager);
				inflate.findViewById(R.id.ask_bm).setOnClickListener(this);
				
				anim_hidden = AnimationUtils.loadAnimation(getActivity(),R.anim.bm_banner_anim);
				anim_show = AnimationUtils.loadAnimation(getActivity(),R.anim.bm_banner_show_anim);
				//触摸创建
				MainFragmentActivity.MyOnTouchListener listener = new MainFragmentActivity.MyOnTouchListener() {
					@Override
					public boolean onTouch(MotionEvent ev) {
						boolean consumed=false;
						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							
							break;
						case MotionEvent.ACTION_MOVE:
							
							break;
						case MotionEvent.ACTION_UP:
							//隐藏
							if (getScrollY()>10) {
								viewPager.setVisibility(View.GONE);
							}
							//显示
							if (getScrollY()<=10) {
								viewPager.setVisibility(View.VISIBLE);
							}
							consumed=true;
							break;

						default:
							break;
						}
						return consumed;
					}
				};
				((MainFragmentActivity) getActivity()).registerMyOnTouchListener(listener);
			}
			// 大家帮banner
			private void initViewpager(View viewPager) {
				pager = (MyViewpager) viewPager.findViewById(R.id.pager);		
				dot_ll=(LinearLayout) viewPager.findViewById(R.id.dot);		
				aixin_ = (ImageButton) viewPager.findViewById(R.id.aixin_);	
				aixin_.setOnClickListener(this);		
				
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int arg0) {
						//设置指示器的状态
						for (int i = 0; i < banner_list.size(); i++) {
							if (arg0 == i) {
								dots[i].setBackground(getResources().getDrawable(R.drawable.dot_selected));//选中
							} else {
								dots[i].setBackground(getResources().getDrawable(R.drawable.dot_normal));//正常	
							}
						}
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}					
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
			}

			/**
			 * Runs before onCreate, so both interfaces exist before the adapter and switch use
			 * them; a host lacking either fails here with ClassCastException. The player is also
			 * published through Configs.
			 */
			@Override
			public void onAttach(Activity activity) {
				bmInterface = (BMInterface) activity;
				playInterface = (PlayMusicInterface) activity;
				Configs.mPlayMusicInterface = playInterface;
				super.onAttach(activity);
			}
			
			/**
			 * Each time the page becomes visible the banner is fetched; the first request runs
			 * only while bm_first is true. firstRequest checks the same flag, so it must run
			 * before the flag is cleared.
			 */
			@Override
			public void setUserVisibleHint(boolean isVisibleToUser) {
				super.setUserVisibleHint(isVisibleToUser);
				if (isVisibleToUser) {
					MobclickAgent.onEvent(getActivity(), "bm10001");//话本进入首页页面
					if (sp.getBoolean("bm_first",false)) {
						firstRequest();
						sp.edit().putBoolean("bm_first",false).commit();
					}
					getBMBanner();
				}
			}
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				return inflate;
			}

			/**
			 * Starts the gallery audio and live-address requests and shows the list's loading
			 * state.
			 */
			private void firstRequest() {
				// 判断是不是第一次请求
				if (sp.getBoolean("bm_first",false)) {
					getDajiaVidio();//获取大家帮音频
					getLive();
					listViewS.setPullState2();//正在加载
				}
			}

			/**
			 * The reply is handled by the 1902 case of onNetWorkResponse, which fills map_rq and
			 * the gallery.
			 */
			private void getDajiaVidio() {
				new NetWorkTask(BMFragment.this, getActivity()).execute(
						1902, null, 0);
			}
			//获取音频直播地址
			private void getLive() {
				// The reply is handled by the 1901 case, which sets living_url.
				new NetWorkTask(BMFragment.this, getActivity()).execute(
						1901, null, 0);
			}
			// 话本界面banner
			private void getBMBanner() {
				// The reply is handled by the 4042 case, which rebuilds the pager and dots.
				new NetWorkTask(BMFragment.this, getActivity()).execute(
						4042, null, 0);
			}		

			@Override
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);
			}

			private void initFace() {
				conversionUtil = new FaceConversionUtil();
				conversionUtil.getFileText(getActivity());
			}

			@Override
			public void onPause() {
				super.onPause();
				MobclickAgent.onPageStart("帮忙fragment");
			}

			@Override
			public void onResume() {
				super.onResume();
				banner_hei = viewPager.getHeight();//viewpager高度
				MobclickAgent.onPageEnd("帮忙fragment");
			}
			/**
			 * Sends the first-page request on a worker thread and posts REFRESH with the reply, or
			 * STOP_REFRESH when there is none; current_time is also refreshed for the gallery's
			 * live mode. Page 1 is sent under the key currentPage.
			 */
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(getActivity(), "bm10001");//话本进入首页页面
				new Thread(new Runnable() {
					@Override
					public void run() {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						current_time = sdf.format(System.currentTimeMillis());
						System.out.println("current_time=on="+current_time);
						map.clear();
						map.put("currentPage", "" + 1);
						map.put("pageNumber", pageNumber + "");
						
						Object response=null;
						response = connector.sendRequest(
								1801, 1, UrlStrings
										.getUrl(1801), map);
						if(response ==null){
							Message msg_stop_refresh = Message.obtain();
							msg_stop_refresh.what = STOP_REFRESH;
							handler.sendMessage(msg_stop_refresh);
						}else{
							Message msg = Message.obtain();
							msg.what = REFRESH;
							msg.obj = response;
							System.out.println("帮忙列表："+response.toString());
							handler.sendMessage(msg);					
						}
					}
				}).start();
			}
			/**
			 * Checked before a load-more thread starts, set true inside that thread and cleared by
			 * both load-more handler cases.
			 */
			private boolean isLoading=false;
			/**
			 * From page 1 the thread sends page 2; a null reply steps currentPage back to 1, while
			 * a reply lets the handler append rows and store page 2.
			 */
			@Override
			public void onLoadMore() {
				if (!isLoading) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							map.clear();
							isLoading = true;
							
							// The page number is advanced before the request and stepped back
							// when the request fails.
							currentPage=currentPage+1;
							map = new HashMap<String, String>();
							map.put("pageNumber", ""+pageNumber);
							map.put("page", currentPage+"");
							Object response=null;
							response = connector.sendRequest(
									1801, 1, UrlStrings
											.getUrl(1801), map);
							if(response ==null){
								currentPage--;
								Message msg_stop_loadmore = Message.obtain();
								msg_stop_loadmore.what = STOP_LOADMORE;
								handler.sendMessage(msg_stop_loadmore);
							}else{
								Message msg = Message.obtain();
								msg.what = LOADMORE;
								msg.obj = response;
								handler.sendMessage(msg);					
							}
						}
					}).start();
				}
			}	
			/**
			 * Each reply is parsed as a JSON object first, so a reply that is not JSON for any
			 * code reaches the outer catch and is only logged. A null reply does nothing beyond a
			 * log line for the banner code.
			 */
			@Override
			public void onNetWorkResponse(int requestCode, Object response) {
				if (response != null) {
					try {
						Gson gson = new Gson();
						// 转为JSON format
						JSONObject object = new JSONObject((String) response);

						switch (requestCode) {
						// Resets to page 1 and stops the spinner for any status; a status
						// containing 1001 replaces the rows and the cache as the REFRESH case
						// does.
						case 1801:
							currentPage=1;
							//不管获取帮忙数据成功失败关闭下拉刷新
							listViewS.stopRefresh();
							String state = object.getString("status");
							if (state.contains("1001")) {
								String json = object.getString("list");
								System.out.println("帮忙列表数据："+json);
								final ArrayList<BangmangList> list_temp = (ArrayList<BangmangList>) gson
										.fromJson(
												json,
												new TypeToken<List<BangmangList>>() {
												}.getType());
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (bm_list.size()>0) {//有数据时清除数据
											dao.deleteAllBm();
										}
										dao.addBangmangList(list_temp);
									}
								}).start();
								
								
								bm_list.clear();
								bm_list.addAll(list_temp);
								adapter.notifyDataSetChanged();
							}
							break;

						case 4042:
							System.out.println("帮忙banner："+response.toString());
							String status = object.getString("status");
							// Unlike the other cases, the status must equal 1001 exactly; the
							// whole reply is parsed as BmBannerJson and its data becomes
							// banner_list.
							if ("1001".equals(status)) {
								//获取banner图片
								BmBannerJson bmBannerLsit = gson.fromJson(response.toString(), BmBannerJson.class);
								banner_list=(ArrayList<BmBannerList>) bmBannerLsit.data;
								pager.setAdapter(new BmPagerAdapter(getActivity(), banner_list));
								
								//添加指示器
								dots = new View[banner_list.size()];
								dot_ll.removeAllViews();
								for (int i = 0; i < banner_list.size(); i++) {
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
									params.setMargins(5, 0, 5, 0);
									View view = new View(getActivity());
									view.setBackground(getResources().getDrawable(R.drawable.dot_normal));
									view.setLayoutParams(params);

									dot_ll.addView(view);
									dots[i] = view;
								}
								if (dots.length>0) {
									dots[0].setBackground(getResources().getDrawable(R.drawable.dot_selected));
								}								
							}
							break;
							
						case 1902:
							if (object.getString("status").contains("1001")) {
								
								String json = object.getString("lst");
								System.out.println("大家帮音频："+json);
								ArrayList<RQItem> list = (ArrayList<RQItem>) gson.fromJson(json,
										new TypeToken<ArrayList<RQItem>>() {}.getType());
							// The first ten characters of each start time are the key, so items
							// sharing them collapse to the first one seen, whether from this reply
							// or an earlier one.
							for (int i = 0; i < list.size(); i++) {
								RQItem rqItem = list.get(i);
								String rq = rqItem.getStartTime().substring(0, 10);
								if (!map_rq.containsKey(rq)) {
									map_rq.put(rq, rqItem);
								}
							}
								// Decides live mode off the UI thread; when inside the window, the
								// INNINEANDELEVENT case rebuilds the gallery in live mode,
								// replacing the non-live adapter set below.
								new Thread(new Runnable() {											
									@Override
									public void run() {
										for (String key : map_rq.keySet()) {
											System.out.println("key=="+key);										}
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										current_time = sdf.format(System.currentTimeMillis());
										System.out.println("current_time=="+current_time);
										//当前时间是否在直播时段内
										if (DateUtils.isInNieAndElevent(current_time)) {
											isLiving=true;
											handler.sendEmptyMessage(INNINEANDELEVENT);
										}else{	
											isLiving=false;
										}
									}
								}).start();	
								// Selects the latest key; with five dates the selection and
								// position become 4.
								IntegerObject integer = new IntegerObject();
								integer.setPosition(map_rq.size()-1);
								galleryAdapter = new GalleryAdapter(getActivity(), map_rq,integer,false);
								gallery.setAdapter(galleryAdapter);
								gallery.setSelection(map_rq.size()-1);
								position = map_rq.size()-1;
							}
							break;
						// Picks the live address from each channel whose name equals the string
						// below; if several match, the last one wins.
						case 1901:
							String jsonString = response.toString();
							try {
								JSONObject jsObject = new JSONObject(jsonString);
								if(jsObject.getString("status").contains("1001")){
									String liststr = jsObject.getString("list");
									JSONObject O = new JSONObject(liststr);
									String datas = O.getString("data");
									List<AudioLiveChanel> list_new = new Gson().fromJson(datas, new TypeToken<List<AudioLiveChanel>>() {}.getType());
									if(IsNonEmptyUtils.isList(list_new)){
										for (int i = 0; i < list_new.size(); i++) {
											if(list_new.get(i).getChannel().equals("交通广播")){//指定几个广播
												new AudioLiveChanel();
												living_url = list_new.get(i).getAudioLiveURL();
											}

										}
									}
								
									System.out.println(""+list_new.size());

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (requestCode == 4042) {
					System.out.println("帮忙banner没数据");
				}
			}
			/**
			 * Position 0 is skipped and position p reads adapter row p-1. The chosen post's fields
			 * are committed to preferences before BMtextActivity starts, and the bundle passed
			 * along stays empty.
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
				BangmangList bangMang = (BangmangList) adapter.getItem(position-1);
				Bundle bundle = new Bundle();
				
				SharedPreferences.Editor edit = sp.edit();
				//判断是否是活动
				if (bangMang.getType().equals("activity")) {
					edit.putBoolean("aixin", true);
				} else {
					edit.putBoolean("aixin", false);
				}
				
				// Tag names go into a set, so duplicate names are stored once.
				Set<String> tags = new HashSet<String>();
				for (int i = 0; i < bangMang.getIcon_id().size(); i++) {
					tags.add(((Tags) bangMang.getIcon_id().get(i)).getName());
				}
				edit.putString("uName", bangMang.getNickname());
				edit.putString("head",bangMang.getAvatar());
				edit.putString("content_id", bangMang.getId());
				edit.putString("path", bangMang.getVoice());
				edit.putString("content_user_id", bangMang.getUser_id());
				edit.putString("content",bangMang.getContent());
				//标签
				edit.putStringSet("bm_xq_tags",tags);
				edit.putString("mobile_bm",bangMang.getMobile());
				edit.putString("mobile_hidden",bangMang.getMobile_hidden());
				edit.putString("position",bangMang.getPosition());
				edit.putString("position_hidden",bangMang.getPosition_hidden());
				edit.putString("position_x",bangMang.getPosition_x());
				edit.putString("position_y",bangMang.getPosition_y());
				edit.putString("bm_xq_scan_num",bangMang.getLook_num());
				edit.putString("bm_xq_share_num",bangMang.getShare_num());
				edit.putString("bm_xq_pinglue_sum",bangMang.getComment_num());
				edit.putString("r_image",bangMang.r_image);
				edit.putString("c_image",bangMang.c_image);
				edit.commit();

				ActivityTools.goNextActivity(getActivity(), BMtextActivity.class, bundle);
				}
				
			}
			private boolean isHidden=false;
			private boolean isSlip;
			private int dis;
			private int lastPosition=0;		
			private boolean isUp=false;
			@Override
			public void onScrollChanged(ScrollListenerHorizontalScrollView.ScrollType scrollType) {
				ScrollListenerHorizontalScrollView.ScrollType type = ScrollListenerHorizontalScrollView.ScrollType.IDLE;
			}

			/**
			 * Asking needs a logged-in flag in preferences; without it the login screen opens
			 * instead.
			 */
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ask_bm:// 点击提问
					if (sp.getBoolean("islogin", false)) {//已登录
						ActivityTools.goNextActivity(getActivity(),AddBMActivity.class);
					} else {
						ActivityTools.goNextActivity(getActivity(), LoginActivity.class);
					}
					break;
					
					//点击爱心跳转到活动界面
				case R.id.aixin_:	
					ActivityTools.goNextActivity(getActivity(), AixinActivity.class);
					break;
				}
			}
			
			/**
			 * -1 at start and after this switch starts playback, 0 after a toggle from
			 * onBangmangUpdate is absorbed, and 2, 3 or another passed state between an update and
			 * the switch listener. The listener fires only when the checked state actually
			 * changes, so a state set here can remain until the next toggle.
			 */
			private int whereState=-1;
			/**
			 * A return from the player scrolls to the top and resets the pull state. Otherwise
			 * state 0 mirrors whether bangmang is playing, 2 and 3 set whereState and check or
			 * uncheck the box, any other state is recorded when bangmang is the source, and the
			 * switch is unchecked in every non-zero case except 2.
			 */
			@Override
			public void onBangmangUpdate(int bmState,boolean isFromPlayactivity) {
				if (isFromPlayactivity) {//如果是播放页返回
					listViewS.setSelection(0);
					listViewS.setPullState();
				}else {//改变开关状态
					if (bmState==0) {//手动点击
						if (sp.getString("where", "").equals("bangmang") && playInterface.isPlaying()) {//手动点击开关如果话本在播放
							cb_play.setChecked(true);
						}else {//手动点击如果话本不在播放
							if (cb_play.isChecked()) {//如果开关状态是打开状态的话 改成关闭
								cb_play.setChecked(false);
							}
						}
					} 
					//其他页面回到话本
					else if (bmState==2) {
						whereState=2;
						cb_play.setChecked(true);
					}else if(bmState==3){
						whereState=3;					
						cb_play.setChecked(false);
					}else if (sp.getString("where", "").equals("bangmang")) {
						whereState=bmState;
						cb_play.setChecked(false);
					} else {
						if (cb_play.isChecked()) {//如果开关状态是打开状态的话 改成关闭
							cb_play.setChecked(false);
						}
					}
				}
			}
			/**
			 * Estimates scroll from the first visible row: at position 3 with rows 100 px high and
			 * the first child's top at -40, it returns 40 + 300 = 340. It returns 0 when the list
			 * has no children.
			 */
			public int getScrollY() {//是当前页面内容和视图顶部重叠的高度
				int position = listViewS.getFirstVisiblePosition();
				View c = listViewS.getChildAt(0);
				if (c == null) {
					return 0;
				}
				int top =  c.getTop();
				return -top+ position * c.getHeight();
			}
		}
