/*
 * Holds one news item as strings, each with a getter and a setter, so an item can be built or
 * changed by hand as well as filled in from a reply. Counts such as share_num and show_num are
 * text, not numbers.
 */
package com.evnovik.hbdt.bean;

/** A news item of the kuaixun lists; abst holds the JSON "abstract". */
public class Summary {

	private String title;
	/**
	 * abstract is a Java keyword and cannot be a field name, which is why the field is called
	 * abst.
	 */
	private String abst;
	private String image;
	private String newsid;
	private String source;
	/**
	 * audio, url and image are stored as given; nothing here checks that they hold valid
	 * addresses.
	 */
	private String audio;
	private String author;
	private String url;
	/**
	 * Kept as received; any formatting or parsing happens outside this class.
	 */
	private String time;
	private String share_num;
	private String show_num;
	private String content;
	/**
	 * A free string; this class sets no fixed list of values for it.
	 */
	private String mytype;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbst() {
		return abst;
	}

	public void setAbst(String abst) {
		this.abst = abst;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getShare_num() {
		return share_num;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public String getShow_num() {
		return show_num;
	}

	public void setShow_num(String show_num) {
		this.show_num = show_num;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMytype() {
		return mytype;
	}

	public void setMytype(String mytype) {
		this.mytype = mytype;
	}
}
