/*
 * Screen that shows a photo and an editable tag field, both filled from the fragment arguments
 * "photo_url" and "photo_tags". onViewCreated looks up the views before the loaders run, since
 * both write into them. onResume focuses the tag field and shows the keyboard, and onPause hides
 * it. The host reads tags with getTags or calls submitTags.
 */
package app.fill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.uikit.widget.TagsEditText;
import com.wastickerkit.stickerkit.R;

import app.base.BaseFragment;
import app.util.ImageLoader;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoTagFragment extends BaseFragment {
  private ImageView photoView;
  private TagsEditText tagsView;

  private String photoUrl;

  private void bindViews(@NonNull View container) {
    photoView = container.findViewById(R.id.photo_view);
    tagsView = container.findViewById(R.id.tags_view);
  }

  private void loadPhoto() {
    // Without arguments nothing is loaded and photoUrl stays null.
    if (getArguments() == null) {
      return;
    }

    photoUrl = getArguments().getString("photo_url");
    if (StringUtils.startsWith(photoUrl, "content://")) {
      ImageLoader.load(photoView, photoUrl);
      return;
    }

    ImageLoader.load(photoView, photoUrl);
  }

  private void loadTags() {
    if (getArguments() == null) {
      return;
    }
    ArrayList<String> tags = getArguments().getStringArrayList("photo_tags");
    // A missing tag list leaves the field as the layout created it.
    if (tags == null) {
      return;
    }
    tagsView.setTags(tags.toArray(new String[tags.size()]));
  }

  public void submitTags() {
    if (tagsView == null) {
      return;
    }
    // The tag count is taken before and after appending a newline; only if the count is unchanged
    // is the activity's back handling run, so a call that raises the count keeps the screen open.
    int size = tagsView.getTags().size();
    tagsView.append("\n");
    if (size == tagsView.getTags().size()) {
      requireActivity().onBackPressed();
    }
  }

  public List<String> getTags() {
    // Before onViewCreated has bound the views this returns an immutable empty list.
    if (tagsView == null) {
      return Collections.emptyList();
    }
    return tagsView.getTags();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_photo_tag, container, false);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Runs after onViewCreated in the fragment lifecycle, so tagsView has already been looked up
    // here.
    DensityUtils.hideKeyboard(tagsView, tagsView.getContext());
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, so coming back to this screen refocuses the tag field and reopens the
    // keyboard.
    tagsView.requestFocus();
    DensityUtils.showKeyboard(tagsView, tagsView.getContext());
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    bindViews(view);

    loadPhoto();
    loadTags();
  }
}
