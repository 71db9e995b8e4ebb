package com.zenretec.ui.dumpclean.deepclean;

import com.zenretec.ui.dumpclean.main.MainCleanView;

/** The deep clean screen as its scan (JunkScanManager over scan 6) drives it: the same calls as the junk clean's view. */
public interface DeepCleanView extends MainCleanView {
}
