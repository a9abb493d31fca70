package com.torvibex.container.pons_games.wordcombination;

import com.torvibex.container.pons_games.GameFragment;

/**
 * Only named in the games' list; nothing creates or runs it.
 */
public class WordcombinatorFragment extends GameFragment {
}
