package com.zenretec.ui.patchclean;

import com.zenretec.ui.dumpclean.main.MainCleanView;

/** The patch clean screen as PatchCleanManager drives it: the same calls as the junk clean's view. */
public interface PatchCleanView extends MainCleanView {
}
