/*
 * Handles clicks for several dialogs, choosing the action by kind. Kind 0 finishes an
 * IntroActivity. Kind 1 stores the clicked index in a one-element int array. Any other kind
 * restarts MainActivity as a fresh task from a MypageMainActivity.
 */
package daldevex.com.kgcdelivery_android.intro;

import android.content.DialogInterface;
import android.content.Intent;

import daldevex.com.kgcdelivery_android.main.MainActivity;
import daldevex.com.kgcdelivery_android.mypage.MypageMainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	/**
	 * Its type must match kind (IntroActivity, int[] or MypageMainActivity), or the cast in
	 * onClick throws at click time.
	 */
	public final Object target;

	public DialogClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.kind) {
			case 0:
				((IntroActivity) this.target).finish();
				break;
			case 1:
				((int[]) this.target)[0] = which;
				break;
			default:
				MypageMainActivity target = (MypageMainActivity) this.target;
				target.startActivity(new Intent(target.context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				target.finish();
				break;
		}
	}
}
