
# landing C: ready now (trial build green, ColorSwitchViewTest + the tree's ColorSettingViewTest pass)
First-commit file to drop: net/evretro/hsjpro/views/ColorSwitchView.java (HSV/RGB/CMYK colour bars).
  Mended in place: its keypad listener overrides named the tree's NumberInputListener callbacks in another form
  (onValueSet/onFloatValue/onDoubleValue/onTextInput -> onValueChange/onValueCommit/onValueConfirm/onTextChange).
Edited in the tree (additive; ColorSettingView, the other user, compiles and its test passes):
  paint/views/HSVSeekbarView: ValueChangeListener.showInputView(bar) (default, empty) called when the value label is
  tapped; getMinValue/getMaxValue; setCMYK(c,m,y,k) (C/M/Y/K bars draw their track from the colour's CMYK parts);
  getValueTextBgRect (the value label's bounds); setValueSelectedTextColor/setValueNormalTextColo (label colour while
  a keypad edits it / back to the theme's).
New in the tree (claimed): src/main/java/colorutils/ColorConverter.java (RGB <-> CMYK).
Test: /work/pending/tools4/test/net/evretro/hsjpro/views/ColorSwitchViewTest.java (CMYK mode shows red as 0/100/100/0;
  the K bar at 50 gives rgb(128,0,0)).
Nothing in the build hosts ColorSwitchView (no layout names it).

# Stay out (one line each, for the README's "Files out of the build"); checked this session, nothing opens any of them
- activities/CreateCanvasDetailFragment: no caller in the first commit (showCreate/showEdit are called nowhere;
  CreateCanvasActivity has its own custom-size form, tested); written against other versions of the tree's classes
  (NumberInputListener with onDismiss/onValueChanged/onTextChanged/onValueInput, NumberKeyBoardNew's frame-rate input
  setTvs/setFrameRate/setFrameTvActive/updateValues/showKeyboard, ColorSettingView as a RelativeLayout, PaperAdapter's
  list API, ColorProfileManager's print mode and colour-management switch); its pixel-canvas size limits
  (AppInfo.min/maxSizePixelMode), template store (UiUtils.CanvasStore, FileSizeFormatter.getCanvasDir) and
  SizeCalculator are named by no file; its result extras are all under the hidden key "" anyway.
- fragments/FastKeyFragment (+ views' CheckPenBtnClickFrameLayout): a second version of the keyboard-shortcut screen
  (inflates the same fragment_keyboard as KeyboardFragment, which KeyboardActivity hosts and whose keys the painting
  screen reads, KeyboardShortcutTest) over the engine's KeyManager, which the painting screen doesn't read; its
  pen-button path (spen.SpenKeyClickHelper, keyboard.KeyBoardValueListener.getKeyCode(a, b, primary)) maps stylus
  buttons to key codes that no file names.
- fragments/GestureFragment, paintlib/model/GestureAndFunc, GestureAndFuncs: their paintlib GestureManager is the
  whole content (the pen gestures, the functions they trigger, their names and icons) and no file, string or icon
  names a gesture or function; writing it would invent the feature. The painting screen's finger gestures are set
  through GestureSettingView (ColorPaletteManager), in the build. (An ActivityGestureBinding exists, no activity.)
- adapter/BrushGroupHistoryAdapter, BrushGroupHistoryAdapter2, BrushItemAdapter: the engine's brush-picker rows rest
  on brush rules no file holds (which brush suits a group: BrushTypeChecker.isValidFor; when a preview is stale;
  the mix-colour icon rule BrushUtil.canShowMixCol/isMixIconVisible; the brush lock BrushLockManager/
  BrushSelectionManager; PaintSettings.applyBrush; the global brush list) and nothing hosts them.
- views/CanvasCropView: rests on uCrop internals (CropImageView2, the gesture detectors, RectUtils, the
  ucrop_UCropView styleable and the excluded OverlayView2); uCrop isn't served and nothing hosts the view.
- paintlib/deformation/alignment/AlignmentLine.kt: nothing creates it; its SnapConfig (snap distance, precision
  limit) appears in no file.
