<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/page">
    <html><body>
      <h1>Tracker</h1>
      <xsl:if test="version">
      <p>Version <xsl:value-of select="version"/>, context <xsl:value-of select="context-path"/>,
         first dicer <xsl:value-of select="dicer-caption"/> (<xsl:value-of select="dicer-scope"/>)</p>
      <p><a href="{context-path}/data/">Repository index</a></p>
      </xsl:if>
      <h2>Projects of <xsl:value-of select="settings/repository/@name"/></h2>
      <xsl:for-each select="settings/repository/project">
        <h3><xsl:value-of select="@name"/></h3>
        <table>
          <tr><th>snapshot</th><th>date</th><th>size</th></tr>
          <xsl:for-each select="snapshot">
            <tr>
              <td><a href="snapshot.html?project={../@name}&amp;snapshot={@label}"><xsl:value-of select="@label"/></a></td>
              <td><xsl:value-of select="@date"/></td><td><xsl:value-of select="@size"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </xsl:for-each>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
