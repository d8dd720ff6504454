/*
 * Picks a rounded Y-axis tick step from the data maximum and the number of tick levels.
 */
package com.velvanor.app.base.uitls;

public class ChartUitl {

    public static int getDegreeValue(int maxValue, int max_Level) {
        /**
         * 内容：画标尺
         * 备注：根据数据最大值，动态取整获取Y轴刻度值
         * */
        int degree_value = 1;
        int m = 1;
        int cX = max_Level;
        // A maxValue not above max_Level keeps the step at 1.
        if (maxValue > cX) {
            int cV = degree_value * cX;
            // Steps through 1, 2, 3, 5, 10, 20, 30, 50, 100 and so on while max_Level ticks of the
            // current step do not exceed maxValue; e.g. maxValue 25, max_Level 5 goes 1, 2, 3, 5,
            // then 10, where 50 exceeds 25, returning 10.
            while (maxValue >= cV) {
                int v = degree_value / m;
                switch (v) {
                    case 1:
                        degree_value = 2 * m;
                        cV = degree_value * cX;
                        break;
                    case 2:
                        degree_value = 3 * m;
                        cV = degree_value * cX;
                        break;
                    case 3:
                        degree_value = 5 * m;
                        cV = degree_value * cX;
                        break;

                    case 5:
                        m = m * 10;
                        degree_value = 1 * m;
                        cV = degree_value * cX;
                        break;

                    default:
                        break;
                }
            }
        }
        return degree_value;
    }
}
