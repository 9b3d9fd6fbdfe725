package net.mikaelzero.mojito.impl;

import net.mikaelzero.mojito.interfaces.IProgress;

/** Stand-in for Mojito's percent progress view: shows nothing. */
public class DefaultPercentProgress implements IProgress {
}
