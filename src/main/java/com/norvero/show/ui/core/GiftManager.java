/*
 * Loads the gift list and then the gift categories from two server queries, keeps the list as raw
 * JSON, and downloads each gift's thumbnail and, for type 3 gifts, a zip package that is unpacked
 * into an html folder. Loading is chained: the category query is sent only after the list query
 * succeeds, and parseGift both hands the categories to the registered data callback and starts the
 * file downloads. An incoming gift message is decoded by handleGiftMessage into a pending gift.
 * firePendingGift later turns that pending gift into a GiftMsg for the GiftHandler once the
 * sender's details are known. Both methods hold the same lock, and firePendingGift clears the
 * pending gift, so each decoded gift is delivered at most once.
 */
package com.norvero.show.ui.core;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvero.show.ui.constants.HttpConstants;
import com.norvero.show.ui.entity.Gift;
import com.norvero.show.ui.entity.GiftMsg;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.utils.ByteUtils;
import com.norvero.show.ui.utils.DownloadManager;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GiftManager {
	
	private static final String TAG = "GiftManager";
	
	/**
	 * Raw "items" array from the gift-group query. It stays null until the first successful load,
	 * and until then the lookups return null.
	 */
	private JSONArray giftJson;
	
	private GiftHandler giftHandler;
	
	private GiftDataStateCallback dataStateCallback;
	
	private List<GiftCategory> categories = new ArrayList<>();
	
	/**
	 * Gift decoded from the latest gift message, waiting for its sender; only read or written
	 * while holding pendingGiftLock.
	 */
	private PendingGift pendingGift;
	private Object pendingGiftLock = new Object();
	
	private File flashGiftDir;

	/**
	 * Appended as the "t" parameter of sender avatar URLs, so the URL is constant for this
	 * manager's lifetime and changes with a new instance.
	 */
	private long createTime;

	private File imageGiftDir;
	
	public GiftManager() {
		createTime = System.currentTimeMillis();
		// Null when external storage is not mounted, which makes downloadOrUpdateGiftFile return
		// early for every flash package.
		flashGiftDir = getCacheDir();
		imageGiftDir = getImageGiftDir();
	}
	
	/**
	 * The callback is stored even when data is already present, so later loads report to it too.
	 * On the first call the results arrive asynchronously from the network. Afterwards the
	 * callback is answered at once with the list and the current categories, which may still be
	 * empty if the category query has not finished.
	 */
	public void getGiftData(GiftDataStateCallback callback) {
		this.dataStateCallback = callback;
		if (giftJson == null) {
			loadGiftData();
		} else if (callback != null) {
			callback.onGiftListLoaded(giftJson.toJSONString());
			callback.onGiftCategoryLoaded(categories);
		}
	}
	
	/**
	 * Uses "pride/.gift/" under external storage when it is mounted, otherwise under
	 * getCacheDir(), and creates the folder if it is missing.
	 */
	public File getImageGiftDir() {
		File tempFile = null;
		String sdStatus = Environment.getExternalStorageState();
		/* 检测sd是否可用 */
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			tempFile = new File(Environment.getExternalStorageDirectory(), "pride/.gift/");
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
		}else {
			tempFile = new File(getCacheDir(), "pride/.gift/");
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
		}
		return tempFile;
	}
	
	public void setGiftHandler(GiftHandler handler) {
		this.giftHandler = handler;
	}
	
	public void loadGiftData() {
		// Only an "error" value of "succ" stores the items. Empty bodies, other values and request
		// errors leave giftJson unchanged, because GiftCallback ignores errors.
		x.http().get(new GiftParams(HttpConstants.SERVER_PATH + "shop/query_gift_group"), new GiftCallback() {
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					JSONObject json = JSON.parseObject(result);
					if ("succ".equals(json.getString("error"))) {
						giftJson = json.getJSONArray("items");
						for (Object gift: giftJson) {
							MLog.d(this, "Gift:" + gift);
						}
						
						// Sent only after giftJson is assigned, because parseGift walks giftJson
						// to start the downloads.
						getGiftCategory();
						
						if (dataStateCallback != null) {
							dataStateCallback.onGiftListLoaded(giftJson.toJSONString());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Matches menu_id as a string against the category id and parses each match into a new Gift
	 * object. Returns null, not an empty list, before the gift list has loaded.
	 */
	public List<Gift> getGiftByCategoryId(String id) {
		List<Gift> giftList = null;
		if (giftJson != null) {
			giftList = new ArrayList<>();
			for (int i = 0, count = giftJson.size(); i < count; i++) {
				JSONObject giftObject = giftJson.getJSONObject(i);
				if (giftObject.getString("menu_id").equals(id)) {
					Gift gift = JSON.parseObject(giftObject.toJSONString(), Gift.class);
					giftList.add(gift);
				}
			}
		}
		return giftList;
	}
	
	/**
	 * Linear scan that returns the first item whose id string equals giftId. For example,
	 * handleGiftMessage's numeric id 12 becomes "12" and matches an item with id 12.
	 */
	public Gift getGiftByGiftId(String giftId) {
		if(giftJson != null){
			for(int i = 0, count = giftJson.size(); i < count; i++){
				JSONObject itemObject = giftJson.getJSONObject(i);
				if (itemObject.getString("id").equals(giftId)) {
					Gift gift = JSON.parseObject(itemObject.toJSONString(), Gift.class);
					return gift;
				}
			}
		}
		return null;
	}
	
	/**
	 * Only builds the expected thumbnail path. The file may not exist yet if its download has not
	 * finished.
	 */
	public File getGiftImageById(String giftId){
		File file = null;
		if(imageGiftDir == null){
			return null;
		}
		Gift gift = getGiftByGiftId(giftId);
		if (gift == null) {
			return null;
		}
		String imgName = gift.getId() + "_50x50.jpg";
		file = new File(imageGiftDir, imgName);
		
		return file;
	}
	
	/**
	 * 获得所有的礼物种类信息。
	 */
	private void getGiftCategory() {
		x.http().get(new GiftParams(HttpConstants.SERVER_PATH + "shop/query_gift_menu"), new GiftCallback(){
			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					JSONObject json = JSON.parseObject(result);
					if ("succ".equals(json.getString("error"))) {
						JSONArray items = json.getJSONArray("items");
						parseGift(items, giftJson);
					}
				}
			}
		});
	}
	
	/**
	 * A null or empty category array keeps the previous categories and starts no downloads. Ids 0
	 * and 1000 are skipped, so they never get a tab. The same list object is cleared and refilled,
	 * so a holder of an earlier reference sees the new contents.
	 */
	protected void parseGift(JSONArray array, JSONArray giftJson) {
		if (array == null || array.size() <= 0) {
			return;
		}
		categories.clear();
		for (int i = 0; i < array.size(); i++) {
			JSONObject categoryObject = array.getJSONObject(i);
			int id = categoryObject.getIntValue("id");
				if (id == 0 || id == 1000) {
					continue;
				}
				GiftCategory category = new GiftCategory();
				category.id = Integer.toString(id);
				category.name = categoryObject.getString("name");
				categories.add(category);
			
		}
		
		if (dataStateCallback != null) {
			dataStateCallback.onGiftCategoryLoaded(categories);
		}
		
		// Every gift gets a thumbnail download into imageGiftDir. Type 3 gifts also get a zip
		// package download into flashGiftDir.
		for (int j = 0; j < giftJson.size(); j++) {
			JSONObject giftObject = giftJson.getJSONObject(j);
			if (giftObject.getIntValue("type") == 3) {
				downloadOrUpdateGiftFile(flashGiftDir, giftObject.getString("id"), true, false);
			}
			downloadOrUpdateGiftFile(imageGiftDir, giftObject.getString("id"), false, false);
		}
	}
	
	/**
	 * Returns null when external storage is not mounted.
	 */
	public File getCacheDir() {
		File tempFile = null;
		String sdStatus = Environment.getExternalStorageState();
		/* 检测sd是否可用 */
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			tempFile = new File(Environment.getExternalStorageDirectory(), "pride/.zip/");
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
		}
		return tempFile;
	}
	
	/**
	 * Flash or group requests fetch "<id>.zip", and anything else fetches "<id>_50x50.jpg". For
	 * example, id "12" with isFlash true downloads 12.zip and unpacks it into giftDir/html, with
	 * isGroup true into giftDir/group. The freshness check runs on the caller's thread, while the
	 * transfer runs in the Runnable handed to DownloadManager.
	 */
	public void downloadOrUpdateGiftFile(File giftDir, String giftId, boolean isFlash, boolean isGroup) {
		if (giftDir == null) {
			return;
		}
		
		final String fileName = giftId + (isFlash || isGroup ? ".zip" : "_50x50.jpg");
		final String downPath = isFlash || isGroup ? "http://apk.flashgifts.example/flashgifts/" + fileName :
			"http://img.showimages.example/image/" + fileName;
		final File targetFile = new File(giftDir, fileName);
		try {
			// 文件为空或超过7天则重新下载
			if (targetFile.length() == 0
					|| System.currentTimeMillis() - targetFile.lastModified() > 604800000L) {
				
				if (!targetFile.exists()) {
					// The placeholder still has length 0, so if the download fails or is skipped,
					// the next call tries again.
					targetFile.createNewFile();
				}
				
				DownloadManager.download(new Runnable() {
					InputStream is;
					FileOutputStream fos;
					
					@Override
					public void run() {
						try {
							URL url = new URL(downPath);
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setConnectTimeout(700000);
							conn.setReadTimeout(70000);
							// Any response other than 200 leaves the file untouched, whether it is
							// an empty placeholder or a stale copy, so the next call retries.
							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								is = conn.getInputStream();
								fos = new FileOutputStream(targetFile);
								
								int len = 1024;
								byte[] buf = new byte[len];
								while ((len = is.read(buf)) != -1) {
									fos.write(buf, 0, len);
								}
								
								// 解压
								if (downPath.contains("edge_includes.zip")) {
									try {
										unzip(giftDir.getAbsolutePath() + File.separator + fileName,
												giftDir.getAbsolutePath() + File.separator + "html");
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (downPath.contains(".zip")) {
									// Files from the package overwrite older ones. firePendingGift
									// looks in html/<giftId>, so that lookup depends on the folder
									// layout inside the zip.
									try {
										if (isGroup) {
											unzip(targetFile.getAbsolutePath(), 
													giftDir.getAbsolutePath() + File.separator + "group");
										} else {
											unzip(targetFile.getAbsolutePath(), 
													giftDir.getAbsolutePath() + File.separator + "html");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// 写到一半中断的文件不完整，删除后下次重新下载
							if (fos != null) {
								targetFile.delete();
							}
						}finally {
							Utils.closeStream(fos);
							Utils.closeStream(is);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Extracts every entry under outputDirectory, creating parent folders as needed and
	 * overwriting existing files. Directory entries have their trailing slash removed before the
	 * folder is created. Any I/O failure is thrown to the caller.
	 */
	public static void unzip(String zipFileName,  
			String outputDirectory) throws Exception {  
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));  
		ZipEntry entry = null;  
		int count = 0;
		
		// 创建数据解压目录
		File outputDir = new File(outputDirectory);
		if (!outputDir.exists()) {
			outputDir.mkdir();
		}
		
		while ((entry = in.getNextEntry()) != null) {  
			
			String name = entry.getName();  
			if (entry.isDirectory()) {  
				
				name = name.substring(0, name.length() - 1); 
				File file = new File(outputDirectory + File.separator + name );  
				if (!isInsideDirectory(outputDir, file)) {
					continue;
				}
				
				if (!file.exists()) {  
					file.mkdirs();  
				}
				
				if (count == 0) {
					name = file.toString();
				}
				
				count++;
				
			} else {  
				
				File file = new File(outputDirectory + File.separator + name );  
				if (!isInsideDirectory(outputDir, file)) {
					continue;
				}
				if (!file.getParentFile().exists()) {  
					file.getParentFile().mkdirs();
				}
				
				// 更新的礼物包覆盖已有的文件
				if (!file.isDirectory()) {
					file.createNewFile();
					FileOutputStream out = new FileOutputStream(file);  
					int len;  
					byte[] buffer = new byte[1024];  
					while ((len = in.read(buffer)) != -1) {  
						out.write(buffer, 0, len);  
					}  
					out.flush();  
					out.close();
				}
			}  
		}  
		in.close();  
	}  
	
	/**
	 * Canonical paths resolve ".." and symbolic links. With base /x/html, the entry "../a"
	 * resolves to /x/a and is rejected. Appending the separator stops /x/html2 from passing as a
	 * child of /x/html.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(base) || path.startsWith(base + File.separator);
	}
	
	/**
	 * Keys 1 to 4 fill orderid, giftid, giftnum and giftname from the first byte array of each
	 * value, and other keys are ignored. A missing or zero giftid, or an id not in the list,
	 * leaves any earlier pending gift in place.
	 */
	public JSONObject handleGiftMessage(Set<Map.Entry<Integer, ArrayList<byte[]>>> message) {
		synchronized (pendingGiftLock) {
			JSONObject response = new JSONObject();
			for (Map.Entry<Integer, ArrayList<byte[]>> mess : message) {
				switch (mess.getKey()) {
				case 1:
					response.put("orderid", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
					break;
				case 2:
					response.put("giftid", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
					break;
				case 3:
					response.put("giftnum", ByteUtils.bytesArrayToInt(mess.getValue().get(0)));
					break;
				case 4:
					response.put("giftname", ByteUtils.bytesArrayToString(mess.getValue().get(0)));
					break;
				}
			}

			final Gift gift = response.getIntValue("giftid") == 0 ? null : getGiftByGiftId(response.getString("giftid"));
			if (gift != null) {
				pendingGift = new PendingGift();
				pendingGift.gift = gift;
				pendingGift.count = response.getIntValue("giftnum");
			}
			
			return response;
		}
	}

	/**
	 * Does nothing when no gift is pending. giftHandler is used without a null check, so
	 * setGiftHandler has to be called first. The pending gift is cleared even when no html folder
	 * exists and nothing is delivered.
	 */
	public void firePendingGift(JSONObject response) {
		synchronized (pendingGiftLock) {
			if (pendingGift != null) {
				
				User user = new User();
				user.setSkyId(response.getString("src_usrid"));
				user.setNickName(response.getString("src_nickname"));
				user.setUserIcon("http://img.showimages.example/image/" + user.getSkyId() + "_0x0.png?t=" + createTime);
				final int giftnum = pendingGift.count;
				final Gift gift = pendingGift.gift;
				
				// A type 3 gift with a non-empty shape calls onLuxuryGift once for each file in
				// html/<id> whose name contains "html" but not ".bak", so two such files produce
				// two calls.
				if (!TextUtils.isEmpty(gift.getShape()) && 3 == gift.getType()) {
					File giftPath = new File(flashGiftDir, "html/" + gift.getId());
					if (giftPath.exists()) {
						File[] htmls = giftPath.listFiles();
						for (int i = 0; i < htmls.length; i++) {
							if (htmls[i].getName().indexOf("html") != -1 && htmls[i].getName().indexOf(".bak") == -1) {
								String swfGiftPath = giftPath.getAbsolutePath() + File.separator
										+ htmls[i].getName();
								giftHandler.onLuxuryGift(new GiftMsg(user, giftnum,
										gift.getPrice(), gift.getName(), swfGiftPath));
							}
						}
					}
				} else {
					// Every other gift goes to onNormalGift with the thumbnail path.
					String giftImage = imageGiftDir + File.separator + gift.getId() + "_50x50.jpg";
					giftHandler.onNormalGift(new GiftMsg(user, giftnum, gift.getPrice(), gift.getName(), giftImage));
				}
				
				pendingGift = null;
			}
		}
	}

	/**
	 * The id is kept as a string so it can be compared directly with each gift's menu_id.
	 */
	public static class GiftCategory {
		public String id;
		public String name;
	}

	public interface GiftDataStateCallback {
		public void onGiftListLoaded(String data);
		public void onGiftCategoryLoaded(List<GiftCategory> categories);
	}
	
	public interface GiftHandler {
		public void onNormalGift(GiftMsg giftMsg);
		public void onLuxuryGift(GiftMsg giftMsg);
	}
	
	/**
	 * Sets a cache max age of 0 on every gift query.
	 */
	class GiftParams extends RequestParams {
		public GiftParams(String url) {
			super(url);
			setCacheMaxAge(0L);
		}
	}
	
	abstract class GiftCallback implements Callback.CacheCallback<String> {
		@Override
		public abstract void onSuccess(String result);
		
		/**
		 * Passes the cached body to onSuccess. Returning false lets the network request still run,
		 * so onSuccess can run for both a cached and a fresh body.
		 */
		@Override
		public boolean onCache(String result) {
			onSuccess(result);
			return false;
		}
		
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			
		}
		
		@Override
		public void onCancelled(Callback.CancelledException cex) {
			
		}
		
		@Override
		public void onFinished() {
			
		}
	}

	class PendingGift {
		Gift gift;
		int count;
	}

}
