/*
 * Holds an image, title, content and url for sharing, read from a server map by parse, which
 * returns null for a null map.
 */
package sh.diqi.core.model.entity.share;

import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class ShareInfo {
	
	private String image;
	private String title;
	private String content;
	private String url;
	
	public static ShareInfo parse(Map data) {
		if (data == null) {
			return null;
		}
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.image = ParseUtil.parseString(data, "image");
		// Title and content pass an empty string as the fallback, while image and url use the form
		// without one.
		shareInfo.title = ParseUtil.parseString(data, "title", "");
		shareInfo.content = ParseUtil.parseString(data, "content", "");
		shareInfo.url = ParseUtil.parseString(data, "url");
		return shareInfo;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

}
