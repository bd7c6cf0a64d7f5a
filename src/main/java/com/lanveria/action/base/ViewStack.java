package com.lanveria.action.base;

/**
 * The type parameter only shadows a name and is not used; all methods work on
 * com.lanveria.view.LanveriaViewDialog.
 */
public interface ViewStack<LanveriaViewDialog> {
	/**
	 * 弹出栈顶元素
	 * 
	 * @return
	 */
	public com.lanveria.view.LanveriaViewDialog pop();

	/**
	 * 元素进栈
	 * 
	 * @param data
	 * @return 如果进栈成功，返回true，否则返回false。
	 */
	public boolean push(com.lanveria.view.LanveriaViewDialog data);

	// 置空数组（清空栈）
	public void clear();

	/**
	 * 判断栈是否为空
	 * @return
	 */
	public boolean isEmpty();

	/**
	 * 返回堆栈长度
	 * @return
	 */
	public int length();
	
	/**
	 * 返回栈顶元素
	 * @return
	 */
	public com.lanveria.view.LanveriaViewDialog getTop();
	
}
