/*
 * Single callback for sharing a win image that shows the score.
 */
package com.lorsania.unobattle.Utilities;

public interface FilesAndUtilsListener
{
    void ShareWinImageWithScore();
}
