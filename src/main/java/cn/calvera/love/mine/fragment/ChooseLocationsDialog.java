/*
 * Province picker: it loads province names from resources, puts an extra "不限" entry at the top,
 * and on confirm reports both the chosen text and its wheel position to the callback listener
 * before closing. The click handler is attached directly in onCreateView, not through a binding
 * annotation.
 */
package cn.calvera.love.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calvera.love.R;
import cn.calvera.love.listener.FragmentCallbackListener;
import cn.calvera.love.widgets.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseLocationsDialog extends DialogFragment {

  @BindView(R.id.locationChooser)
  WheelPicker locationChooser;
  @BindView(R.id.confirmBtn)
  TextView confirmBtn;

  /**
   * Replaced in onCreateView by a fixed-size list backed by the resource array. Its indices are
   * one lower than the wheel's.
   */
  private List<String> provList = new ArrayList<>();

  /**
   * 回调
   */
  private FragmentCallbackListener callbackListener;

  public void setCallbackListener(FragmentCallbackListener callbackListener) {
    this.callbackListener = callbackListener;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_location, container, false);
    ButterKnife.bind(this, view);
    // Arrays.asList returns a fixed-size list, so inserting into it would throw. That is why a
    // copy is made before "不限" is added.
    provList = Arrays.asList(getResources().getStringArray(R.array.province));
    List<String> list = new ArrayList<>(provList);
    // After this insert, wheel position k shows provList.get(k - 1) for k of 1 or more, and
    // position 0 is "不限".
    list.add(0, "不限");
    locationChooser.setData(list);
    confirmBtn.setOnClickListener(v -> {
      int selectItemPosition = locationChooser.getCurrentItemPosition();
      if (callbackListener != null) {
        // The position is in terms of list, not provList. For example, position 1 is the first
        // province, and a caller indexing provList would need 0.
        callbackListener.callback(list.get(selectItemPosition), selectItemPosition);
      }
      dismiss();
    });
    return view;
  }
}
