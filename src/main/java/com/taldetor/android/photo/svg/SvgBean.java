package com.taldetor.android.photo.svg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What Svg2BeanConverter read from one SVG: its size, its path nodes in document order and its
 * gradients by id.
 */
public class SvgBean {

	int originalWidth = 0;
	int originalHeight = 0;
	List<NodeBean> nodeList = new ArrayList<NodeBean>();
	Map<String, GradientBean> shaders = new HashMap<String, GradientBean>();

	public int getOriginalWidth() {
		return originalWidth;
	}

	public int getOriginalHeight() {
		return originalHeight;
	}

	public List<NodeBean> getNodeList() {
		return nodeList;
	}

	public GradientBean getShader(String id) {
		return shaders.get(id);
	}
}
