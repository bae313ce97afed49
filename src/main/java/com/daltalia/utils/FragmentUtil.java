/*
 * Wraps FragmentManager transactions for page navigation. The replace calls put a fragment into
 * main_content_fl, or into home_content_fl for tab switches, tagged with its simple class name and
 * optionally pushed onto the back stack under a given name. The switch calls instead hide the page
 * in main_content_fl and add the new one, always pushing an entry named after from's class, so
 * Back shows the hidden page again. Every transaction uses commitAllowingStateLoss, so a commit
 * after state is saved does not throw, although that change may not survive a restore. The pop
 * helpers go back one entry, back to a named entry, or clear the stack.
 */
package com.daltalia.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daltalia.distributors.R;
import com.cynovio.utils.LogUtil;

/**
 * 页面(fragment)切换, 页面都放在 activity 的 main_content_fl 中, 首页的标签页放在 HomeFragment 的 home_content_fl 中<br>
 * 每个 fragment 的 tag 为它的类名; 回退栈的名称为离开的页面的 TAG, popBackToFragment(name) 回到该页面
 */
public final class FragmentUtil {

	private FragmentUtil() {
	}

	/**
	 * 替换当前页面, 不加入回退栈
	 */
	public static void replace(FragmentActivity activity, Fragment fragment) {
		// With no back-stack entry, Back does not return to the page that was replaced.
		replace(activity, fragment, false, null);
	}

	public static void replace(FragmentActivity activity, Fragment fragment, boolean isAddBackStack) {
		replace(activity, fragment, isAddBackStack, null);
	}

	/**
	 * @param backStackName 回退栈名称, 一般为当前页面的 TAG
	 */
	public static void replace(FragmentActivity activity, Fragment fragment, boolean isAddBackStack, String backStackName) {
		// Every public replace overload ends in the private replace below, with main_content_fl as
		// the container.
		replace(activity.getSupportFragmentManager().beginTransaction(), R.id.main_content_fl, fragment, isAddBackStack, backStackName);
	}

	/**
	 * 用 to 替换当前页面 from
	 */
	public static void replace(FragmentActivity activity, Fragment from, Fragment to, boolean isAddBackStack, String backStackName) {
		replace(activity, to, isAddBackStack, backStackName);
	}

	/**
	 * 带进入/退出动画的替换
	 */
	public static void replaceTowAnim(FragmentActivity activity, Fragment fragment) {
		replaceTowAnim(activity, fragment, false, null);
	}

	public static void replaceTowAnim(FragmentActivity activity, Fragment fragment, boolean isAddBackStack, String backStackName) {
		// The four animations are enter, exit, pop-enter and pop-exit. The new page slides in from
		// the right, and on Back the previous page slides in from the left.
		replace(activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right), R.id.main_content_fl, fragment,
				isAddBackStack, backStackName);
	}

	/**
	 * 首页标签页切换
	 */
	public static void replaceOpenAnim(FragmentActivity activity, Fragment fragment) {
		// Tab switches never push a back-stack entry, so Back does not step through earlier tabs.
		replace(activity.getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN),
				R.id.home_content_fl, fragment, false, null);
	}

	private static void replace(FragmentTransaction transaction, int containerId, Fragment fragment, boolean isAddBackStack,
			String backStackName) {
		// The tag is the simple class name, so two instances of one fragment class carry the same
		// tag.
		transaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
		if (isAddBackStack) {
			transaction.addToBackStack(backStackName);
		}
		// The commit only queues the transaction. The fragment is attached when the manager runs
		// its pending transactions, not by the time this returns.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏当前页面并打开 to(带动画), 返回时当前页面原样显示
	 */
	public static void switchOut(FragmentActivity activity, Fragment from, Fragment to) {
		switchFragment(activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right), activity, from, to);
	}

	public static void switchFragment(FragmentActivity activity, Fragment from, Fragment to) {
		switchFragment(activity.getSupportFragmentManager().beginTransaction(), activity, from, to);
	}

	public static void switchInFragment(FragmentActivity activity, Fragment from, Fragment to) {
		switchFragment(activity.getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN), activity, from, to);
	}

	/**
	 * from 可能是首页标签页或 ViewPager 中的页面, 所以隐藏的是 main_content_fl 中的页面
	 */
	private static void switchFragment(FragmentTransaction transaction, FragmentActivity activity, Fragment from, Fragment to) {
		// The page hidden is whatever is in main_content_fl at that moment; from is used only to
		// name the back-stack entry, and to is added to main_content_fl, not to home_content_fl.
		transaction.hide(activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl))
				.add(R.id.main_content_fl, to, to.getClass().getSimpleName())
				.addToBackStack(from.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	/**
	 * 立即返回上一页
	 */
	public static void popBackImmediate(FragmentActivity activity) {
		// Unlike popBackStack, this runs the pop at once instead of queuing it.
		activity.getSupportFragmentManager().popBackStackImmediate();
	}

	public static void popBackStack(FragmentActivity activity) {
		activity.getSupportFragmentManager().popBackStack();
	}

	/**
	 * 返回上一页, 并移除 fragment(不在回退栈中的页面也会被移除)
	 */
	public static void popBackStackAndRemove(FragmentActivity activity, Fragment fragment) {
		FragmentManager manager = activity.getSupportFragmentManager();
		// Removing first also drops a page that was never on the back stack. The pop is queued
		// after the remove, so the two run in that order.
		manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		manager.popBackStack();
	}

	/**
	 * 移除 fragment 并回到名称为 backStackName 的页面, 回退栈中没有时回到第一个页面
	 */
	public static void popBackStackAndRemove(FragmentActivity activity, Fragment fragment, String backStackName) {
		FragmentManager manager = activity.getSupportFragmentManager();
		manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
		// found ends up true if any entry at all has this name.
		boolean found = false;
		for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
			found |= backStackName.equals(manager.getBackStackEntryAt(i).getName());
		}
		// With a match, that entry and every entry above it are popped; with no match, a null name
		// with INCLUSIVE pops the whole stack. Example: stack [A, B, C] with name B leaves [A].
		manager.popBackStack(found ? backStackName : null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * 回到名称为 backStackName 的页面
	 */
	public static void popBackToFragment(FragmentActivity activity, String backStackName) {
		// INCLUSIVE also pops the named entry, which shows the page that was current when that
		// entry was pushed. If no entry has that name, nothing is popped.
		activity.getSupportFragmentManager().popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * 清空回退栈
	 */
	public static void clearBackStack(FragmentManager manager) {
		// A null name with INCLUSIVE pops every entry.
		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public static void printAllFragment(FragmentActivity activity, String tag) {
		LogUtil.d(tag, "fragments: " + activity.getSupportFragmentManager().getFragments());
	}

	public static void printBackStack(FragmentActivity activity) {
		FragmentManager manager = activity.getSupportFragmentManager();
		for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
			LogUtil.d("FragmentUtil", "backStack " + i + ": " + manager.getBackStackEntryAt(i).getName());
		}
	}
}
