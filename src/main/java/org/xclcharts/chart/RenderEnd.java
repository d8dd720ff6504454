package org.xclcharts.chart;

/**
* @ClassName RenderEnd
* @Description 绘制结束后回调接口
*/
public interface RenderEnd {
	/**
	 * Takes no arguments and returns nothing, so it only signals completion.
	 */
	public void onRenderEnd();
}
