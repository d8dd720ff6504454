package org.xclcharts.chart;

/**
* @ClassName MoveCallBack
* @Description 移动时触发的回调接口
*/
public interface MoveCallBack {
	/**
	 * Receives an int position from the caller; its range is not checked here.
	 */
	public void onMoveCallBack(int position);
}
