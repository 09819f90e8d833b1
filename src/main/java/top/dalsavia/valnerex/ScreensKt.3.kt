/*
 * Draws one key/value line for Compose screens, emitted as a text row and a divider that are
 * separate siblings in the caller's layout.
 */
package top.dalsavia.valnerex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Label and value on one line, with a thin divider beneath.
@Composable
private fun InfoRow(k:String,v:String){
    Row(Modifier.fillMaxWidth().padding(vertical=13.dp),verticalAlignment=Alignment.CenterVertically){
        // The weighted spacer absorbs the leftover width, pinning the label to the left edge and
        // the value to the right.
        Text(k,color=C.InkSoft,fontSize=12.sp); Spacer(Modifier.weight(1f)); Text(v,color=C.Ink,fontSize=12.sp); Spacer(Modifier.height(0.dp))
    }
    // Sits beneath the row only when the parent stacks its children vertically, as a Column does.
    Box(Modifier.fillMaxWidth().height(1.dp).background(C.LineSoft))
}
