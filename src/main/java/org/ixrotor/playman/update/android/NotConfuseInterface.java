package org.ixrotor.playman.update.android;

/**自定义更新,接口或抽象类不能混淆*/
public interface NotConfuseInterface {
}
