/*
 * Exercises the IPTV screens against the stub server. One test browses the playlist as group rows,
 * clicks a channel so the player starts on it, then returns and expects focus back on that
 * channel. The other rebinds a channel card from a channel with a logo to one without, and expects
 * no image on it. The activities are driven by hand through Robolectric controllers, and the
 * player is built from the intent the browser recorded.
 */
package org.daldano.androidtv.ui.iptv

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import org.daldano.androidtv.R
import org.daldano.androidtv.StubServer
import org.daldano.androidtv.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class IptvTest {
	@After
	fun tearDown() {
		stopKoin()
	}

	@Test
	fun browsesGroupsPlaysAChannelAndReturnsFocusToIt() {
		StubServer.pointSettings(RuntimeEnvironment.getApplication())
		val browse = Robolectric.buildActivity(IptvBrowseActivity::class.java).setup()
		val fragment = browse.get().supportFragmentManager.fragments.single() as IptvBrowseFragment
		// Rows load asynchronously, so the test waits until all four groups are in the adapter.
		waitFor { fragment.adapter.size() == 4 }

		val rows = (0 until 4).map { fragment.adapter.get(it) as ListRow }
		assertEquals(listOf("News", "Sports", "Kids", "Documentary"), rows.map { it.headerItem.name })
		val sports = rows[1].adapter
		// Channels keep the playlist's order within their group.
		assertEquals(listOf("Sport One", "Goal TV", "Arena"), (0 until sports.size()).map { (sports.get(it) as IptvChannel).name })

		fragment.onItemClicked(Presenter.ViewHolder(View(browse.get())), sports.get(1), null, rows[1])
		val intent = shadowOf(browse.get()).nextStartedActivity
		assertEquals(IptvPlayerActivity::class.java.name, intent.component!!.className)
		// The extra is 3 although the click was at position 1 of its row, so this index is not the
		// position within the row.
		assertEquals(3, intent.getIntExtra("iptv_channel_index", -1))

		// The browser is paused and stopped as it is when the player covers it, so restart and
		// resume can bring it back later.
		browse.pause().stop()
		val player = Robolectric.buildActivity(IptvPlayerActivity::class.java, intent).setup()
		assertEquals("Goal TV", player.get().findViewById<TextView>(R.id.iptv_channel_name)!!.text)
		assertEquals("Sports", player.get().findViewById<TextView>(R.id.iptv_channel_group)!!.text)
		// The player records the channel it plays in a shared store, and the focus check after the
		// return relies on it.
		assertEquals(3, IptvChannelStore.lastPlayedIndex)
		assertEquals(intent.getStringExtra("iptv_stream_url"),
			player.get().findViewById<androidx.media3.ui.PlayerView>(R.id.iptv_player_view)!!.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
		player.pause().stop().destroy()

		// Back from the player, both the row (Sports, 1) and the card within it (Goal TV, 1) must
		// be selected again, which is why two waits follow.
		browse.restart().resume()
		waitFor { fragment.selectedPosition == 1 }
		val row = fragment.getRowViewHolder(1) as ListRowPresenter.ViewHolder
		waitFor { row.gridView.selectedPosition == 1 }
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	fun aCardReboundToAChannelWithoutLogoGetsNoLogoLoadingBefore() {
		// Native graphics find their buffer classes on coil's threads once this thread has used them.
		android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
		StubServer.pointSettings(RuntimeEnvironment.getApplication())
		val browse = Robolectric.buildActivity(IptvBrowseActivity::class.java).setup()
		val presenter = IptvChannelPresenter()
		// Gives the card a 960×540 parent in the activity's content, so it is attached to a window
		// while it is bound.
		val parent = FrameLayout(browse.get()).also { browse.get().addContentView(it, ViewGroup.LayoutParams(960, 540)) }
		val holder = presenter.onCreateViewHolder(parent).also { parent.addView(it.view) }
		presenter.onBindViewHolder(holder, IptvChannel("1", "City News", "${StubServer.url}/iptv/logo/1.png", "News", "${StubServer.url}/iptv/stream/1", 1))
		// The card is unbound and reused at once, as a recycled view is, while the first channel's
		// logo load may still be running.
		presenter.onUnbindViewHolder(holder)
		presenter.onBindViewHolder(holder, IptvChannel("9", "No Logo", null, null, "${StubServer.url}/iptv/stream/9", 9))
		var frames = 0
		// Fifty rounds let any load for the first logo finish; the image must still be null, so a
		// late result for the earlier channel never lands on the reused card.
		waitFor { frames++ == 50 }
		assertNull((holder.view as ImageCardView).mainImage)
	}
}
