/*
 * Launch-screen contract: a network prompt, routing to home or guide, and update progress as text
 * and a float.
 */
package com.dorrirel.warehouse9.express.view;

public interface LaunchView extends BaseView {
    void setNetWork();
    void goHome();
    void goGuide();
    void  setProgressText(String text);
    void setUpdateProgress(float progress);
}
