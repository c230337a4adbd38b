/*
 * Resets loadingMore and then asks for page 0, so the list is replaced rather than added to.
 */
package cn.cyrorio.android.fragment;

/**
 * Reloads the first page after a release.
 */
class ReloadTask implements Runnable {

	final PersonLiveInfoFragment fragment;

	ReloadTask(PersonLiveInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadingMore = false;
		fragment.loadPage(0);
	}

}
