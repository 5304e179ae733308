/*
 * Base fragment for help lists that gives subclasses an empty refresh hook and a streaming parser
 * for list responses. parseResponse walks the top-level object with a Gson JsonReader: it reads
 * past status, hands the list array to readBangMangS and skips other keys. readBangMangS then
 * builds one BangMang per array element through readBangMang and adds each to the shared result
 * list.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.support.v4.app.Fragment;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.evnovik.hbdt.bean.BangMang;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class BMBaseFragment extends Fragment{
	public BMBaseFragment() {
		super();
	}
	//初始化界面
	public void reFlashPageData(){}
	//解析json的方法
	public List<Object> parseResponse(Object response){
		List<Object> https = new ArrayList<Object>();
		JsonReader jsonReader = null;
		String str = (String) response;
		if (str != null) {
			jsonReader = new JsonReader(new StringReader(str));
			try {
				jsonReader.beginObject();
				while (jsonReader.hasNext()) {
					String tagName = jsonReader.nextName();
					if (tagName.equals("status")) {
						// The status is read only to move past it and does not affect the result.
						jsonReader.nextInt();
					} else if (tagName.equals("list")){
						readBangMangS(jsonReader,https);
					} else {
						jsonReader.skipValue();
					} 
				}
				//读完所有内容读末尾的括号
				jsonReader.endObject();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if (jsonReader != null) {
					try {
						jsonReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return https;
	}
	
	//解析json中的每一个BangMang对象
	public List<Object> readBangMangS(JsonReader jsonReader,List<Object> https) throws IOException{
		jsonReader.beginArray();
		while (jsonReader.hasNext()) {
			https.add(readBangMang(jsonReader));
		}
		jsonReader.endArray();
		return https;
	}
	//解析json中的每一个BangMang对象
	public BangMang readBangMang(JsonReader jsonReader) throws IOException{
		BangMang bangMang = new BangMang() ;
		jsonReader.beginObject();
		while (jsonReader.hasNext()) {
			String tagName = jsonReader.nextName();
			// A null value is skipped, so its setter is never called and that field keeps its
			// default.
			if (jsonReader.peek() == JsonToken.NULL) {
				jsonReader.skipValue();
				continue;
			}
			if (tagName.equals("id")) {
				bangMang.setBmID(jsonReader.nextString());
			}else if (tagName.equals("user_id")) {
				bangMang.setUserID(jsonReader.nextString());
			}else if (tagName.equals("title")) {
				bangMang.setTitleStr(jsonReader.nextString());
			}else if (tagName.equals("img")) {
				bangMang.setPhotoStr(jsonReader.nextString());
			}else if (tagName.equals("content")) {
				bangMang.setContentStr(jsonReader.nextString());
			}else if (tagName.equals("voice")) {
				bangMang.setSpeechStr(jsonReader.nextString());
			}else if (tagName.equals("mobile")) {
				bangMang.setNumberStr(jsonReader.nextString());
			}else if (tagName.equals("is_solve")) {
				// Any nonzero number counts as true: is_solve 2 gives true, 0 gives false.
				bangMang.setSolve(jsonReader.nextInt()!=0);
			}else if (tagName.equals("is_top")) {
				bangMang.setTop(jsonReader.nextInt()!=0);
			}else if (tagName.equals("is_all_top")) {
				bangMang.setTopS(jsonReader.nextInt()!=0);
			}else if (tagName.equals("comment_num")) {
				bangMang.setComment_num(jsonReader.nextInt());
			} else if (tagName.equals("share_num")) {
				bangMang.setFenxiangs(jsonReader.nextInt());
			}else if (tagName.equals("create_time")) {
				bangMang.setTimeStr(jsonReader.nextString());
			}else if (tagName.equals("type")) {
				bangMang.setTypeStr(jsonReader.nextString());
			}else if (tagName.equals("nickname")) {
				bangMang.setUsernameStr(jsonReader.nextString());
			}else if (tagName.equals("sex")) {
				bangMang.setUserSexStr(jsonReader.nextString());
			}else if (tagName.equals("avatar")) {
				bangMang.setAvatarStr(jsonReader.nextString());
			}else {
				// Unknown keys are skipped, so extra server fields don't stop the parse.
				jsonReader.skipValue();
			}
			
		}
		jsonReader.endObject();
		return bangMang;
	}
}
