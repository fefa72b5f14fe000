/*
 * Generic one-method callback that receives a value of type T through notice.
 */
package cn.w38s.mahjong.model.audio;

public interface Observer<T> {
	public void notice(T obj);
}
