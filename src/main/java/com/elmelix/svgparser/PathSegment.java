/*
 * Holds one drawable Path together with a button anchor point and an autofill value; the anchor
 * can be mapped through a Matrix, and the last mapped result is kept for later reads that take no
 * matrix.
 */
package com.elmelix.svgparser;

import android.graphics.Matrix;
import android.graphics.Path;

public class PathSegment {
	private Path path;
	private float btnX ;
	private float btnY;
	private float autoFill;
	private float[] dst = new float[2];
	
	public PathSegment(Path path, float btnX, float btnY, float autoFill) {
		this.path = path;
		this.btnX = btnX;
		this.btnY = btnY;
		this.autoFill = autoFill;
		dst[0] = this.btnX;
		dst[1] = this.btnY;
	}
	
	@Override
	public String toString() {
		return "PathSegment [path=" + path + ", btnX=" + btnX + ", btnY="
				+ btnY + "autofill= " + autoFill + "]";
	}


	/**
	 * Writes this path transformed by the given matrix into dst.
	 */
	public void getPath(Matrix matrix, Path dst) {
		path.transform(matrix,dst);
		
	}
	
	public Path getPath(){
		return this.path;
	}
	
	public void setPath(Path p){
		this.path = p;
	}
	
	public void setBtnPos(float x, float y)	{
		this.btnX = x;
		this.btnY = y;
	}
	
	/**
	 * Maps the stored anchor through mat into a fresh array and keeps that array as the value
	 * getBtnPos() returns.
	 */
	public float[] getBtnPos(Matrix mat)	{
		dst = new float[2];
		float[] src = {btnX, btnY};
		mat.mapPoints(dst,src);
		return dst;
	}
	
	public float[] getBtnPos()	{
		return dst;
	}
	
	public float getAutofillStatus ()	{
		return this.autoFill;
	}

	

}
