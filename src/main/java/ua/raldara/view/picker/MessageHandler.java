/*
 * Handler that runs LoopView work by message code: 1000 redraws the view, 2000 runs LoopView's
 * static smoothScroll step, and 3000 calls itemSelected.
 */
package ua.raldara.view.picker;

import android.os.Handler;
import android.os.Message;

/*
 * 循环滚动消息处理
 */
final class MessageHandler extends Handler {
	final LoopView loopview;

	MessageHandler(LoopView loopview) {
		this.loopview = loopview;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1000) {
			loopview.invalidate();
		}

		// These two branches form an else-if chain, so each message triggers at most one of them,
		// and a 1000 message matches neither.
		if (msg.what == 2000) {
			LoopView.smoothScroll(loopview);
		} else if (msg.what == 3000) {
			loopview.itemSelected();
		}

		super.handleMessage(msg);
	}
}
