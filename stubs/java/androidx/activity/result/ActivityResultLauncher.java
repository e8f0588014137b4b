/*
 * Replacement for androidx.activity 1.2+ (androidx.activity.result), which is not served at the
 * version PictureSelector's API names: the launcher type that PictureSelectionModel.forResult
 * overloads on, so a call of forResult(int) resolves. The app launches nothing through it.
 */
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
}
