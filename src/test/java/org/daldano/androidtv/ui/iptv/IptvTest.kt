package org.daldano.androidtv.ui.iptv

import android.view.View
import android.widget.TextView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import org.daldano.androidtv.R
import org.daldano.androidtv.StubServer
import org.daldano.androidtv.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
		waitFor { fragment.adapter.size() == 4 }

		val rows = (0 until 4).map { fragment.adapter.get(it) as ListRow }
		assertEquals(listOf("News", "Sports", "Kids", "Documentary"), rows.map { it.headerItem.name })
		val sports = rows[1].adapter
		assertEquals(listOf("Sport One", "Goal TV", "Arena"), (0 until sports.size()).map { (sports.get(it) as IptvChannel).name })

		fragment.onItemClicked(Presenter.ViewHolder(View(browse.get())), sports.get(1), null, rows[1])
		val intent = shadowOf(browse.get()).nextStartedActivity
		assertEquals(IptvPlayerActivity::class.java.name, intent.component!!.className)
		assertEquals(3, intent.getIntExtra("iptv_channel_index", -1))

		browse.pause().stop()
		val player = Robolectric.buildActivity(IptvPlayerActivity::class.java, intent).setup()
		assertEquals("Goal TV", player.get().findViewById<TextView>(R.id.iptv_channel_name)!!.text)
		assertEquals("Sports", player.get().findViewById<TextView>(R.id.iptv_channel_group)!!.text)
		assertEquals(3, IptvChannelStore.lastPlayedIndex)
		assertEquals(intent.getStringExtra("iptv_stream_url"),
			player.get().findViewById<androidx.media3.ui.PlayerView>(R.id.iptv_player_view)!!.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
		player.pause().stop().destroy()

		browse.restart().resume()
		waitFor { fragment.selectedPosition == 1 }
		val row = fragment.getRowViewHolder(1) as ListRowPresenter.ViewHolder
		waitFor { row.gridView.selectedPosition == 1 }
	}
}
