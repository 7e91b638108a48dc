package zalletec

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.m_2
import androidx.compose.foundation.layout.p_2
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.bratelio.sticker.lib_renrizo.R
import e1.r1_2
import m2.h_2
import u.i0_2
import y0.b_2
import y0.g_2

@Composable
fun ZalleTec(modifier: g_2 = g_2.a_5) {
    // Leading icon, text of at most two lines, trailing icon. Neither image has a
    // contentDescription, so accessibility services skip both.
    Row(
        modifier = p_2.t(p_2.h(modifier))
            .background(color = r1_2.b.a()),
        horizontalArrangement = u.b_2.a.e(),
        verticalAlignment = b_2.a.i(),
    ) {
        // pad16 also sets the trailing image's size, so changing it resizes that icon too.
        val pad16 = h_2.h(16)
        val pad18 = h_2.h(18)
        Image(
            painter = w1.e_2.d(R.drawable.c), contentDescription = null,
            modifier = p_2.l(
                m_2.m(
                    g_2.a_5, pad16, pad18, 0f, pad18
                ), h_2.h(24)
            )
        )
        Text(
            text = w1.h_2.a(R.string.w),
            modifier = p_2.t(i0_2.c(
                this,
                m_2.m(
                    g_2.a_5, h_2.h(8), 0f, 0f, 0f
                ), 1f
            )), color = r1_2.b.f(), fontFamily = e2.l_2.b(
                e2.p_2.b(R.font.b)
            ), maxLines = 2
        )
        Image(
            painter = w1.e_2.d(R.drawable.d), contentDescription = null,
            modifier = p_2.l(
                m_2.m(
                    g_2.a_5, h_2.h(59), 0f, pad16, 0f
                ), pad16
            )
        )
    }
}
