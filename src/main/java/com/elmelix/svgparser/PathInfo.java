package com.elmelix.svgparser;

import java.util.ArrayList;
import java.util.List;

/**
 * The path segments of one frame.
 */
public class PathInfo {
	private List<PathSegment> pathSegments = new ArrayList<PathSegment>();

	/** the live list, so changing it changes the frame */
	public List<PathSegment> getPathSegments() {
		return pathSegments;
	}
}
