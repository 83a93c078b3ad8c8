/*
 * Holds a public, mutable static table of integer message ids.
 */
package com.galvoria.brave.protocol;

public class MessageIds
{
	public static int[] validIds = {
			259, 12297, 12295, 12289, 12545, 12561, 12552, 12584, 14341, 12595, 12597, 14081, 12367,
			12369, 12374, 12620, 12627, 12628, 14342
	};
	
}
