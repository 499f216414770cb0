package com.norvarel.game.words.ui;

/**
 * The game tab's page for the X5 runtime. The X5 engine is not available, so the page is shown in
 * the same web view as GameFragment.
 */
public class GameX5Fragment extends GameFragment {
}
