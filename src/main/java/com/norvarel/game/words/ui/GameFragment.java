package com.norvarel.game.words.ui;

/**
 * The game tab's page: the game's web page, given as the tab's url.
 */
public class GameFragment extends WebTabFragment {
}
