/*
 * Declares six sequence ID constants, assigned by successive calls to the inherited nextSeq() in
 * declaration order, from A through F, when the class initializes.
 */
package com.ixdaria.afc.lotus;

import com.ixdaria.backup.SequenceIdBase;

/**
 * Sequence IDs used by Lotus Notes/Domino backups.
 */
public class NotesSequenceIds extends SequenceIdBase
{
    public static final String SEQUENCE_A = nextSeq();
    public static final String SEQUENCE_B = nextSeq();
    public static final String SEQUENCE_C = nextSeq();
    public static final String SEQUENCE_D = nextSeq();
    public static final String SEQUENCE_E = nextSeq();
    public static final String SEQUENCE_F = nextSeq();
}
